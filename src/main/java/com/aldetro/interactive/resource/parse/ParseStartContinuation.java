/*
 * Keeps one int local in I$0 and one object local in L$0, plus label and result, while
 * ResourceParserV2's suspended work waits.
 */
package com.aldetro.interactive.resource.parse;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.resource.parse.ResourceParserV2", f = "ResourceParserV2.kt", l = {29, 68}, m = "parseStart")
public final class ParseStartContinuation extends ContinuationImpl {

    final ResourceParserV2 this$0;

    int label;

    Object result;
    int I$0;

    Object L$0;

    public ParseStartContinuation(ResourceParserV2 $receiver, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Records the resumed value and sets label's sign bit, the resumption mark, then re-enters
        // loadRoleConfig on the owning parser.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadRoleConfig(0, null, this);
    }
}
