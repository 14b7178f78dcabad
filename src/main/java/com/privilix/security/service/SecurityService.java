/*
 * Extends BaseService with enable, disable and delete, each taking an entity and a String.
 */
package com.privilix.security.service;

import java.io.Serializable;

public interface SecurityService<T, PK extends Serializable>  extends BaseService<T, PK>{
    public void enable(T entity, String ids);
    public void disable(T entity, String buff);
    public void delete(T entity, String buff);
}
