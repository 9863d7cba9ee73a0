package com.cysatro.android.mycontrol.base;

/**
 * Base class of the entities
 */
public class BaseEntity {

}
