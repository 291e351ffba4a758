package com.lc.ibps.cloud.mq.consumer.rabbit;

import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import com.lc.ibps.cloud.mq.consumer.api.handler.ICommandHandler;
import com.lc.ibps.cloud.mq.consumer.api.handler.IMessageHandler;
import com.lc.ibps.cloud.mq.core.model.DefaultMessage;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;

/**
 * 所有需要RabbitMQ的测试共用这一个上下文
 *
 */
@SpringBootTest
class RabbitConsumerApplicationTest {
	@Autowired
	private RabbitTemplate rabbitTemplate;
	@MockBean
	private IMessageHandler messageHandler;
	@MockBean
	private ICommandHandler commandHandler;

	@Test
	void messageReachesMessageHandlers() {
		rabbitTemplate.convertAndSend("ibps.exchange.message", "ibps.routing.key.message", new DefaultMessage<>("hello"));
		verify(messageHandler, timeout(10000)).handle(argThat(m -> "hello".equals(m.getData())));
		verifyNoInteractions(commandHandler);
	}

}
