/*
 * Passes a command to each ICommandHandler bean in the Spring context, one after another. With no
 * handlers nothing happens. An exception from one handler stops the loop, skips the rest and
 * reaches the caller.
 */
package com.lc.ibps.cloud.mq.consumer.api.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.cloud.mq.consumer.api.handler.ICommandHandler;
import com.lc.ibps.cloud.mq.core.model.Message;

/**
 * 将命令交给所有ICommandHandler处理
 *
 */
public class CommandHandlerUtil {
	public static <M extends Message<?>> void handle(M message) {
		for (ICommandHandler handler : AppUtil.getBeans(ICommandHandler.class)) {
			handler.handle(message);
		}
	}
}
