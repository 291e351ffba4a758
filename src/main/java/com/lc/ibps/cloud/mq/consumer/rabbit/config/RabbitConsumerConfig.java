/*
 * Builds the consuming-side RabbitMQ beans when com.lc.mq.enabled is true or unset: a connection
 * factory, a message template, the default listener container factory and one bean for each of the
 * four queue consumers. Every setting comes from the injected RabbitConfigure. The connection
 * factory feeds both the template and the container factory. The four @RabbitListener consumers
 * run in that container factory by default, together with its optional retry advice.
 */
package com.lc.ibps.cloud.mq.consumer.rabbit.config;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.mq.consumer.api.consumer.IQueueConsumer;
import com.lc.ibps.cloud.mq.consumer.rabbit.RabbitBusinessCommandQueueConsumer;
import com.lc.ibps.cloud.mq.consumer.rabbit.RabbitCommandQueueConsumer;
import com.lc.ibps.cloud.mq.consumer.rabbit.RabbitMessageQueueConsumer;
import com.lc.ibps.cloud.mq.consumer.rabbit.RabbitSkeletonCommandQueueConsumer;
import com.lc.ibps.cloud.mq.core.model.DefaultMessage;
import com.lc.ibps.cloud.mq.core.properties.RabbitConfigure;

import org.aopalliance.aop.Advice;
import org.springframework.amqp.rabbit.annotation.EnableRabbit;
import org.springframework.amqp.rabbit.config.RetryInterceptorBuilder;
import org.springframework.amqp.rabbit.config.SimpleRabbitListenerContainerFactory;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.retry.RejectAndDontRequeueRecoverer;
import org.springframework.amqp.support.converter.SimpleMessageConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.retry.backoff.ExponentialBackOffPolicy;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.retry.support.RetryTemplate;

/**
 * RabbitMQ消息队列配置类
 * <pre>
 * 封装系统中的RabbitTemplate和RabbitListenerContainerFactory
 * </pre>
 *
 */
@EnableRabbit
@Configuration
@ConditionalOnProperty(prefix = "com.lc.mq", name = "enabled", havingValue = "true", matchIfMissing = true)
public class RabbitConsumerConfig {

	private RabbitConfigure rabbitConfigure;

	@Autowired
	public void setRabbitConfigure(RabbitConfigure rabbitConfigure) {
		this.rabbitConfigure = rabbitConfigure;
	}

	/*
	 * 配置条件：com.lc.mq.enabled == true 并且 ConnectionFactory 未自行配置
	 * 配置名称：connectionFactory
	 * 此方法的名称connectionFactory，表示其配置对应某个属性名
	 * 此属性名即为RabbitTemplate中定义的connectionFactory()
	 */
	@ConditionalOnMissingBean(name = "connectionFactory")
	@Bean
	public ConnectionFactory connectionFactory() {
		CachingConnectionFactory connectionFactory = new CachingConnectionFactory();
		// A non-blank addresses value, a comma-separated list of host:port pairs, takes
		// precedence. Host and port are used only when it is blank.
		if (StringUtil.isNotBlank(this.rabbitConfigure.getAddresses())) {
			connectionFactory.setAddresses(this.rabbitConfigure.getAddresses());
		} else {
			connectionFactory.setHost(this.rabbitConfigure.getHost());
			connectionFactory.setPort(this.rabbitConfigure.getPort());
		}
		connectionFactory.setUsername(this.rabbitConfigure.getUsername());
		connectionFactory.setPassword(this.rabbitConfigure.getPassword());
		connectionFactory.setVirtualHost(this.rabbitConfigure.getVirtualHost());
		connectionFactory.setPublisherConfirms(this.rabbitConfigure.isPublisherConfirms());
		connectionFactory.setConnectionTimeout(this.rabbitConfigure.getConnectionTimeout());
		return connectionFactory;
	}

	/**
	 * Prototype scope gives each injection point a new template. The connectionFactory() call goes
	 * through the configuration proxy, so all templates share the container's connectionFactory
	 * bean.
	 */
	@Scope(value="prototype")
	@ConditionalOnMissingBean(name = "rabbitTemplate")
	@Bean
	public RabbitTemplate rabbitTemplate() {
		RabbitTemplate rabbitTemplate = new RabbitTemplate(connectionFactory());
		// SimpleMessageConverter passes byte arrays and strings through unchanged and uses Java
		// serialization for other Serializable payloads. Any other payload type is rejected. The
		// listener factory uses the same converter, so both ends agree on the format.
		rabbitTemplate.setMessageConverter(new SimpleMessageConverter());
		return rabbitTemplate;
	}

	/*
	 * 配置条件：com.lc.mq.enabled == true
	 * 配置名称：rabbitListenerContainerFactory
	 * 此方法的名称即表示其配置对应某个属性名
	 * 此属性名即为@RabbitListener属性“containerFactory”的值
	 * 若没有配置“containerFactory”属性值，则该名称需定义为：rabbitListenerContainerFactory
	 */
	@Bean
	public SimpleRabbitListenerContainerFactory rabbitListenerContainerFactory() {
		SimpleRabbitListenerContainerFactory factory = new SimpleRabbitListenerContainerFactory();
		factory.setConnectionFactory(connectionFactory());
		// Each listener starts with concurrentConsumers threads and can grow to
		// maxConcurrentConsumers under load. prefetchCount caps how many unacknowledged messages
		// each consumer holds.
		factory.setConcurrentConsumers(this.rabbitConfigure.getConcurrentConsumers());
		factory.setMaxConcurrentConsumers(this.rabbitConfigure.getMaxConcurrentConsumers());
		factory.setPrefetchCount(this.rabbitConfigure.getPrefetchCount());

		factory.setMessageConverter(new SimpleMessageConverter());

		// 开启重试时添加无状态重试拦截器
		if (this.rabbitConfigure.getRetry().isEnabled()) {
			// 重试的路由Advice
			factory.setAdviceChain(new Advice[]{RetryInterceptorBuilder.stateless()
					.recoverer(new RejectAndDontRequeueRecoverer())
					.retryOperations(createSimpleRetryTemplate())
					.build()});
		}

		// With retry on, a failing listener call is retried in the same thread without going back
		// to the broker. After the last attempt, RejectAndDontRequeueRecoverer rejects the message
		// without requeue, so it is dropped unless the queue has a dead-letter exchange.
		return factory;
	}

	/**
	 * 创建简单重试模板
	 *
	 * @return 重试模板
	 */
	private RetryTemplate createSimpleRetryTemplate() {

		//重试模板
		RetryTemplate retryTemplate = new RetryTemplate();

		//重试策略
		SimpleRetryPolicy retryPolicy = new SimpleRetryPolicy(this.rabbitConfigure.getRetry().getMaxAttempts());
		// The attempt count includes the first call, so a maxAttempts of 3 means one delivery plus
		// two retries, and any exception counts as retryable.
		retryTemplate.setRetryPolicy(retryPolicy);

		//重试补偿策略
		ExponentialBackOffPolicy backOffPolicy = new ExponentialBackOffPolicy();
		// Each wait is the previous one times the multiplier, capped at the maximum interval. For
		// example, 1000 ms with a multiplier of 2.0 and a cap of 5000 ms gives waits of 1000,
		// 2000, 4000, 5000 ms. The listener thread sleeps during these waits.
		backOffPolicy.setInitialInterval(this.rabbitConfigure.getRetry().getInitialInterval());
		backOffPolicy.setMultiplier(this.rabbitConfigure.getRetry().getMultiplier());
		backOffPolicy.setMaxInterval(this.rabbitConfigure.getRetry().getMaxInterval());
		retryTemplate.setBackOffPolicy(backOffPolicy);

		return retryTemplate;
	}

	/**
	 * Each consumer bean is created unless its own property is set to something other than true.
	 * When a consumer is switched off, nothing in this application listens on its queue.
	 */
	@Bean
	@ConditionalOnProperty(prefix = "com.lc.mq.message.consumer", name = "enabled", havingValue = "true", matchIfMissing = true)
	public IQueueConsumer<DefaultMessage<?>> rabbitMessageQueueConsumer() {
		return new RabbitMessageQueueConsumer<>();
	}

	@Bean
	@ConditionalOnProperty(prefix = "com.lc.mq.command.consumer", name = "enabled", havingValue = "true", matchIfMissing = true)
	public IQueueConsumer<DefaultMessage<?>> rabbitCommandQueueConsumer() {
		return new RabbitCommandQueueConsumer<>();
	}

	/**
	 * The business and skeleton fanout consumers have separate switches, so a service can take its
	 * copy of the broadcast without also draining the other queue.
	 */
	@Bean
	@ConditionalOnProperty(prefix = "com.lc.mq.business.command.consumer", name = "enabled", havingValue = "true", matchIfMissing = true)
	public IQueueConsumer<DefaultMessage<?>> rabbitBusinessCommandQueueConsumer() {
		return new RabbitBusinessCommandQueueConsumer<>();
	}

	@Bean
	@ConditionalOnProperty(prefix = "com.lc.mq.skeleton.command.consumer", name = "enabled", havingValue = "true", matchIfMissing = true)
	public IQueueConsumer<DefaultMessage<?>> rabbitSkeletonCommandQueueConsumer() {
		return new RabbitSkeletonCommandQueueConsumer<>();
	}

}
