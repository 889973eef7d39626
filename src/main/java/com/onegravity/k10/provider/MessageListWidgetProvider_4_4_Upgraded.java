/*
 * Declares a distinct class name that inherits all MessageListWidgetProvider behavior unchanged.
 */
package com.onegravity.k10.provider;

public class MessageListWidgetProvider_4_4_Upgraded extends MessageListWidgetProvider {}
