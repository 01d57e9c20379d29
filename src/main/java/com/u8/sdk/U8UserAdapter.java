/*
 * Declares IUser with no members of its own, so concrete subclasses must implement every method.
 */
package com.u8.sdk;

public abstract class U8UserAdapter implements IUser {
}
