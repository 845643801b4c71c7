/*
 * Declares an empty interface in the notification package; it holds no constants or methods.
 */
package com.dalrovel.alert.notification;

public interface Constants {
	
}
