/*
 * Consumes command messages from ibps.queue.command, which is bound to ibps.exchange.command with
 * the key ibps.routing.key.command, and hands each one to CommandHandlerUtil.handle. The exchange
 * annotation gives no type, so Spring declares it as a direct exchange, and only messages with
 * that exact routing key reach this queue.
 */
package com.lc.ibps.cloud.mq.consumer.rabbit;

import com.lc.ibps.cloud.mq.consumer.api.consumer.IQueueConsumer;
import com.lc.ibps.cloud.mq.consumer.api.utils.CommandHandlerUtil;
import com.lc.ibps.cloud.mq.core.model.Message;

import org.springframework.amqp.rabbit.annotation.Exchange;
import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.QueueBinding;
import org.springframework.amqp.rabbit.annotation.RabbitHandler;
import org.springframework.amqp.rabbit.annotation.RabbitListener;

/**
 * rabbitmq 队列服务
 *
 */
@RabbitListener(bindings = @QueueBinding(value = @Queue(value = "ibps.queue.command"), exchange = @Exchange(value = "ibps.exchange.command"), key = "ibps.routing.key.command"))
public class RabbitCommandQueueConsumer<M extends Message<?>> implements IQueueConsumer<M> {
	@RabbitHandler
	public void popup(M message) {
		CommandHandlerUtil.handle(message);
	}
}
