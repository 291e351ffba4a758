/*
 * Contract for a consumer that takes one queued message at a time.
 */
package com.lc.ibps.cloud.mq.consumer.api.consumer;

import com.lc.ibps.cloud.mq.core.model.Message;

/**
 * 队列消费者
 *
 */
public interface IQueueConsumer<M extends Message<?>> {
	void popup(M message);
}
