/*
 * Varargs string callback; extends Serializable, so implementing objects can be serialized.
 */
package com.rentalix.mightyhomepro.Connections;

import java.io.Serializable;

public interface MessageReceived extends Serializable {
        public void messageReceived(String... message);
}
