/*
 * Callbacks for server version text, internal-network answers and request failures.
 */
package com.syvirix.dt.china.moms.nio;

public interface NetworkCheckable {
	public void checkServerVersionResult(String jsData);
	public void isInternalNetwork(boolean isInternal);
	public void networkCheckableError(String jsData,Exception e);
}
