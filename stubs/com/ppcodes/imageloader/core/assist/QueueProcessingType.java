// Stub: task order of the com.ppcodes image loader; the names match the served loader's.
package com.ppcodes.imageloader.core.assist;

public enum QueueProcessingType {
	FIFO, LIFO
}
