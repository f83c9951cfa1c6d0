package kotlinmetadata

import elements.SourceInfo
import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.load.java.a0_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.q_2
import naming.ClassKey

class FlagVisitor(val flag: Ref.BooleanRef) : q_2.c_2 {
    override fun b(id: ClassKey, src: SourceInfo): q_2.a_2? {
        if (id == a0_2.b) {
            flag.element = true
        }
        return null
    }

    override fun a()
    {
    }
}
