/*
 * Binds the RabbitMQ connection, consumer and retry settings under com.lc.mq.rabbit into a Spring
 * bean, with a default for anything left unset. Spring Boot fills the fields through the setters
 * and accepts relaxed names, such as virtual-host for virtualHost. The nested retry settings bind
 * under com.lc.mq.rabbit.retry into the instance that getRetry returns. The connection factory
 * built from this bean uses host and port only when addresses is blank. Otherwise it uses the
 * address list.
 */
package com.lc.ibps.cloud.mq.core.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * RabbitMQ配置，绑定 com.lc.mq.rabbit.*
 *
 */
@Component
@ConfigurationProperties(prefix = "com.lc.mq.rabbit")
public class RabbitConfigure {
	/**
	 * Comma-separated host:port list, for example mq1:5674,mq2:5675. It is null by default, so
	 * host and port apply.
	 */
	private String addresses;
	private String host = "localhost";
	private int port = 5672;
	private String username = "guest";
	private String password = "guest";
	private String virtualHost = "/";
	private boolean publisherConfirms;
	private int connectionTimeout = 60000;
	private int concurrentConsumers = 1;
	private int maxConcurrentConsumers = 1;
	private int prefetchCount = 250;

	public String getAddresses() {
		return addresses;
	}

	public void setAddresses(String addresses) {
		this.addresses = addresses;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVirtualHost() {
		return virtualHost;
	}

	public void setVirtualHost(String virtualHost) {
		this.virtualHost = virtualHost;
	}

	public boolean isPublisherConfirms() {
		return publisherConfirms;
	}

	public void setPublisherConfirms(boolean publisherConfirms) {
		this.publisherConfirms = publisherConfirms;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public int getConcurrentConsumers() {
		return concurrentConsumers;
	}

	public void setConcurrentConsumers(int concurrentConsumers) {
		this.concurrentConsumers = concurrentConsumers;
	}

	public int getMaxConcurrentConsumers() {
		return maxConcurrentConsumers;
	}

	public void setMaxConcurrentConsumers(int maxConcurrentConsumers) {
		this.maxConcurrentConsumers = maxConcurrentConsumers;
	}

	public int getPrefetchCount() {
		return prefetchCount;
	}

	public void setPrefetchCount(int prefetchCount) {
		this.prefetchCount = prefetchCount;
	}

	/**
	 * Final and without a setter: binding writes the retry.* properties into this instance through
	 * getRetry, so it is never null.
	 */
	private final Retry retry = new Retry();

	public Retry getRetry() {
		return retry;
	}

	/**
	 * 消费重试配置
	 *
	 */
	public static class Retry {
		/**
		 * Retry is off by default. The application test turns it on with max-attempts=2 and
		 * initial-interval=100. It then expects two handler calls and an empty queue afterwards.
		 */
		private boolean enabled;
		private int maxAttempts = 3;
		private long initialInterval = 1000;
		private double multiplier = 1.0;
		private long maxInterval = 10000;

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public int getMaxAttempts() {
			return maxAttempts;
		}

		public void setMaxAttempts(int maxAttempts) {
			this.maxAttempts = maxAttempts;
		}

		public long getInitialInterval() {
			return initialInterval;
		}

		public void setInitialInterval(long initialInterval) {
			this.initialInterval = initialInterval;
		}

		public double getMultiplier() {
			return multiplier;
		}

		public void setMultiplier(double multiplier) {
			this.multiplier = multiplier;
		}

		public long getMaxInterval() {
			return maxInterval;
		}

		public void setMaxInterval(long maxInterval) {
			this.maxInterval = maxInterval;
		}
	}
}
