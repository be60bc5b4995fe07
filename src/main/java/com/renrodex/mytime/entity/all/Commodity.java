package com.renrodex.mytime.entity.all;

import com.renrodex.mytime.base.BaseEntity;

/**
 * The commodity record of a commodity's detail answer. It is only passed on to the payment
 * screen, which does not read it, so it keeps none of the record's fields.
 */
public class Commodity extends BaseEntity {
}
