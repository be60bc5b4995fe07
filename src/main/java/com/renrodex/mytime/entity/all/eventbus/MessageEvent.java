/*
 * Carries no data, so a receiver can act only on the fact that an instance arrived.
 */
package com.renrodex.mytime.entity.all.eventbus;

/**
 * 功能：消息
 */

public class MessageEvent {

    public MessageEvent() {

    }
}
