/*
 * Message carrying one payload, kept Serializable so it can travel through a queue as a Java
 * object.
 */
package com.lc.ibps.cloud.mq.core.model;

import java.io.Serializable;

/**
 * 消息，以Java序列化对象在队列中传递
 *
 */
public interface Message<T> extends Serializable {
	T getData();
}
