/*
 * Package-private interface that adds nothing to DatabaseActionCallBack, giving producer callbacks
 * their own type.
 */
package com.vivo.vipc.producer.api;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;

interface ProducerCallback extends DatabaseActionCallBack {
}
