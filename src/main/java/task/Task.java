/*
 * Base type for a serializable unit of work run through execute.
 */
package task;

import java.io.Serializable;

public abstract class Task implements Serializable {

    /**
     * 执行您的业务.
     */
    public abstract void execute();

}
