package com.bravoria.blackwidow.options;

import java.io.Serializable;

/**
 An InstructionDefaults object contains the default values for an
 InstructionOptions settings in an options file (.opt)
 */
public class InstructionDefaults extends InstructionOptions implements Serializable {
}
