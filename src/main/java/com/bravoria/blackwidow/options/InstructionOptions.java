package com.bravoria.blackwidow.options;

import java.io.Serializable;

/**
 The InstructionOptions object contains information used by the BlackWidow
 Asssistants to record an instruction.
 */
public class InstructionOptions extends Options implements Serializable, Cloneable {

	public InstructionOptions() {
		super();
	}

	public Object clone(){
   		return(InstructionOptions) super.clone();
   	}
}
