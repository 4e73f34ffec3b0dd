/*
 * Enumerates five kinds of chat input; the constants carry no data or behaviour.
 */
package me.symetec.worldmanager.instances;

public enum ChatInput {
	
	NAME,
	SEED,
	GENERATOR, 
	RENAME,
	LOADNAME;

}
