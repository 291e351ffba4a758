/*
 * Runs the whole consumer application against a live RabbitMQ broker, publishing to its exchanges
 * and checking which handlers receive each message. Mockito mocks replace both handler beans, so
 * dispatch reaches the mocks. Spring resets the mocks after each test, which keeps the throwing
 * stub of the retry test out of the others.
 */
package com.lc.ibps.cloud.mq.consumer.rabbit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.after;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import com.lc.ibps.cloud.mq.consumer.api.handler.ICommandHandler;
import com.lc.ibps.cloud.mq.consumer.api.handler.IMessageHandler;
import com.lc.ibps.cloud.mq.core.model.DefaultMessage;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;

/**
 * 所有需要RabbitMQ的测试共用这一个上下文
 *
 */
@SpringBootTest(properties = {"com.lc.mq.rabbit.retry.enabled=true", "com.lc.mq.rabbit.retry.max-attempts=2",
		"com.lc.mq.rabbit.retry.initial-interval=100"})
class RabbitConsumerApplicationTest {
	@Autowired
	private RabbitTemplate rabbitTemplate;
	@Autowired
	private AmqpAdmin amqpAdmin;
	@MockBean
	private IMessageHandler messageHandler;
	@MockBean
	private ICommandHandler commandHandler;

	@Test
	void messageReachesMessageHandlers() {
		rabbitTemplate.convertAndSend("ibps.exchange.message", "ibps.routing.key.message", new DefaultMessage<>("hello"));
		// timeout waits up to 10000 ms but returns as soon as the call is seen. The command mock
		// must have had no calls by then.
		verify(messageHandler, timeout(10000)).handle(argThat(m -> "hello".equals(m.getData())));
		verifyNoInteractions(commandHandler);
	}

	@Test
	void commandReachesCommandHandlers() {
		rabbitTemplate.convertAndSend("ibps.exchange.command", "ibps.routing.key.command", new DefaultMessage<>("run"));
		// after waits the full 1000 ms before checking, so a second delivery of the same command
		// would fail the default exactly-once check.
		verify(commandHandler, after(1000)).handle(argThat(m -> "run".equals(m.getData())));
	}

	@Test
	void fanoutCommandReachesBothProviderQueues() {
		rabbitTemplate.convertAndSend("ibps.exchange.command.fanout", "", new DefaultMessage<>("all"));
		// The fanout exchange ignores the empty routing key. Each of the two bound queues is
		// expected to deliver the message once.
		verify(commandHandler, after(1000).times(2)).handle(argThat(m -> "all".equals(m.getData())));
	}

	@Test
	void failingCommandIsRetriedThenRejected() {
		doThrow(new IllegalStateException("fails")).when(commandHandler).handle(any());
		rabbitTemplate.convertAndSend("ibps.exchange.command", "ibps.routing.key.command", new DefaultMessage<>("bad"));
		verify(commandHandler, after(2000).times(2)).handle(any());
		// Zero messages left shows that the message was rejected without requeue after the second
		// failed attempt.
		assertEquals(0, amqpAdmin.getQueueInfo("ibps.queue.command").getMessageCount());
	}
}
