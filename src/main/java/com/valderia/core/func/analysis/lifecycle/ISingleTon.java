/*
 * Builds one instance per holder on the first get call, using double-checked locking on a volatile
 * field so concurrent callers share it.
 */
package com.valderia.core.func.analysis.lifecycle;

public abstract class ISingleTon<T> {

    private volatile T instance;


    public final T get(){
        if(instance==null){
            synchronized(ISingleTon.class){
                if(instance==null){
                    instance=create();
                }
            }
        }

        return instance;
    }

    abstract T create();
}
