/*
 * Checks the consumer configuration's rules without a broker. It covers how the connection factory
 * chooses between addresses and host/port, and how the property switches leave queue consumers out
 * of the context.
 */
package com.lc.ibps.cloud.mq.consumer.rabbit.config;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.lc.ibps.cloud.mq.consumer.api.consumer.IQueueConsumer;
import com.lc.ibps.cloud.mq.core.properties.RabbitConfigure;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.config.RabbitListenerConfigUtils;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

/**
 * 配置规则测试，不连接RabbitMQ
 *
 */
class RabbitConsumerConfigTest {
	// 占用监听注解处理器的名称，使上下文不创建监听容器
	private final ApplicationContextRunner runner = new ApplicationContextRunner()
			.withBean(RabbitListenerConfigUtils.RABBIT_LISTENER_ANNOTATION_PROCESSOR_BEAN_NAME, Object.class, Object::new)
			.withBean(RabbitConfigure.class)
			.withUserConfiguration(RabbitConsumerConfig.class);

	/**
	 * Builds the config by hand, outside Spring, with host mq-host and port 5673, so the
	 * assertions can tell whether those two values were used.
	 */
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
		// With an address list set, neither mq-host nor 5673 may be applied.
		ConnectionFactory addressed = connectionFactory("mq1:5674,mq2:5675");
		assertNotEquals("mq-host", addressed.getHost());
		assertNotEquals(5673, addressed.getPort());
	}

	@Test
	void switchesLeaveConsumersOut() {
		// The global switch removes every IQueueConsumer bean.
		runner.withPropertyValues("com.lc.mq.enabled=false")
				.run(context -> assertThat(context).doesNotHaveBean(IQueueConsumer.class));
		// Each pair holds a property segment and the bean that segment controls. Turning one
		// switch off must remove only that bean and leave the other three. For example, turning
		// command off leaves the message, business.command and skeleton.command consumers.
		String[][] switches = {{"message", "rabbitMessageQueueConsumer"}, {"command", "rabbitCommandQueueConsumer"},
				{"business.command", "rabbitBusinessCommandQueueConsumer"}, {"skeleton.command", "rabbitSkeletonCommandQueueConsumer"}};
		for (String[] consumer : switches) {
			runner.withPropertyValues("com.lc.mq." + consumer[0] + ".consumer.enabled=false").run(context -> {
				assertThat(context).doesNotHaveBean(consumer[1]);
				assertThat(context.getBeansOfType(IQueueConsumer.class)).hasSize(3);
			});
		}
	}
}
