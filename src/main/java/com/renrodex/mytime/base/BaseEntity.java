package com.renrodex.mytime.base;

import java.io.Serializable;

/**
 * 实体基类，实体可放入 Bundle 传递
 */
public class BaseEntity implements Serializable {
}
