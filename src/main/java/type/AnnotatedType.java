package type;

import annotations.AnnotationSet;

/**
 * A typed element that also exposes its annotation set.
 */
public interface AnnotatedType extends Typed {
    AnnotationSet getAnnotations();
}
