// Stand-in for the support library's @IntDef (android.support.annotation, not on Maven Central):
// names the int constants that an annotated int may take; only lint reads it.
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface IntDef {
    /**
     * Unlike the support library's IntDef, there is no flag().
     */
    long[] value() default {};
}
