/*
 * Runtime-retained annotation for type declarations that carries an AccountLoginType level, which
 * is NONE when the annotation leaves it out.
 */
package app.annotation2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) // 作用：对于注解如何保存,java有3种保存方式source <class<runtime
@Target(ElementType.TYPE) //元素：定义注解的作用目标
public @interface LevelAnnotation {
    //枚举类型  初始值
    AccountLoginType level() default AccountLoginType.NONE;
}
