package com.lc.ibps.cloud.mq.consumer.rabbit.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.lc.ibps.cloud.mq.core.properties.RabbitConfigure;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;

/**
 * 配置规则测试，不连接RabbitMQ
 *
 */
class RabbitConsumerConfigTest {
	private ConnectionFactory connectionFactory(String addresses) {
		RabbitConfigure configure = new RabbitConfigure();
		configure.setAddresses(addresses);
		configure.setHost("mq-host");
		configure.setPort(5673);
		RabbitConsumerConfig config = new RabbitConsumerConfig();
		config.setRabbitConfigure(configure);
		return config.connectionFactory();
	}

	@Test
	void connectionFactoryUsesHostAndPortOnlyWithoutAddresses() {
		ConnectionFactory blank = connectionFactory(" ");
		assertEquals("mq-host", blank.getHost());
		assertEquals(5673, blank.getPort());
		ConnectionFactory addressed = connectionFactory("mq1:5674,mq2:5675");
		assertNotEquals("mq-host", addressed.getHost());
		assertNotEquals(5673, addressed.getPort());
	}

}
