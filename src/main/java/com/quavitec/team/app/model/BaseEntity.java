/*
 * Common Serializable supertype for the model classes; it declares no state.
 */
package com.quavitec.team.app.model;

import java.io.Serializable;

/**
 * 返回实体基类
 *
 */
public abstract class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
