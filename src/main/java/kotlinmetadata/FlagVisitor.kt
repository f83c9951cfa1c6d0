/*
 * Watches a compiled Kotlin class's annotations and sets a caller-owned flag when the repeatable
 * annotation container meta-annotation appears.
 */
package kotlinmetadata

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement as SourceInfo
import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.load.java.JvmAbi
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.name.ClassId as ClassKey

class FlagVisitor(val flag: Ref.BooleanRef) : KotlinJvmBinaryClass.AnnotationVisitor {
    override fun visitAnnotation(id: ClassKey, src: SourceInfo): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
        if (id == JvmAbi.INSTANCE.getREPEATABLE_ANNOTATION_CONTAINER_META_ANNOTATION()) {
            flag.element = true
        }
        // Returning null skips each annotation's arguments, since only the class id matters here;
        // the flag is only ever set to true and never cleared.
        return null
    }

    override fun visitEnd()
    {
    }
}
