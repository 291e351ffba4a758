/*
 * Passes a message to each IMessageHandler bean in the Spring context, one after another. With no
 * handlers nothing happens. An exception from one handler stops the loop, skips the rest and
 * reaches the caller.
 */
package com.lc.ibps.cloud.mq.consumer.api.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.cloud.mq.consumer.api.handler.IMessageHandler;
import com.lc.ibps.cloud.mq.core.model.Message;

/**
 * 将消息交给所有IMessageHandler处理
 *
 */
public class MessageHandlerUtil {
	public static <M extends Message<?>> void handle(M message) {
		for (IMessageHandler handler : AppUtil.getBeans(IMessageHandler.class)) {
			handler.handle(message);
		}
	}
}
