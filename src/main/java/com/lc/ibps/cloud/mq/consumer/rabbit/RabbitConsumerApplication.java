/*
 * Boots the Spring application and scans all of com.lc.ibps, which picks up the context holder and
 * the RabbitMQ settings components. Its two beans log the data of each message or command.
 * MessageHandlerUtil and CommandHandlerUtil find these beans through the static bean lookup,
 * alongside any other handler beans.
 */
package com.lc.ibps.cloud.mq.consumer.rabbit;

import com.lc.ibps.cloud.mq.consumer.api.handler.ICommandHandler;
import com.lc.ibps.cloud.mq.consumer.api.handler.IMessageHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * RabbitMQ消费服务启动类
 * <pre>
 * 日志处理器为各服务接入自己处理器的位置
 * </pre>
 *
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class RabbitConsumerApplication {
	private static final Logger LOGGER = LoggerFactory.getLogger(RabbitConsumerApplication.class);

	public static void main(String[] args) {
		SpringApplication.run(RabbitConsumerApplication.class, args);
	}

	@Bean
	public IMessageHandler messageHandler() {
		return message -> LOGGER.info("message: {}", message.getData());
	}

	@Bean
	public ICommandHandler commandHandler() {
		return message -> LOGGER.info("command: {}", message.getData());
	}
}
