/*
 * Plain serializable carrier of one payload. The no-argument constructor leaves data null.
 * Serialization fails if the payload itself cannot be serialized.
 */
package com.lc.ibps.cloud.mq.core.model;

/**
 * 默认消息，携带数据
 *
 */
public class DefaultMessage<T> implements Message<T> {
	private static final long serialVersionUID = 1L;

	private T data;

	public DefaultMessage() {
	}

	public DefaultMessage(T data) {
		this.data = data;
	}

	@Override
	public T getData() {
		return data;
	}
}
