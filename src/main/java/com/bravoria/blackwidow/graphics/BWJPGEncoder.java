package com.bravoria.blackwidow.graphics;

import com.klg.jclass.util.swing.encode.EncoderException;
import com.klg.jclass.util.swing.encode.JCEncodeComponent;
import com.bravoria.blackwidow.exception.BWEncodeException;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes a component as a JPEG image.
 */
public class BWJPGEncoder implements BWEncoder 
{
  private static Object syncObj = new Object();
  
  // Public methods
  /**
   * Encodes the chart to the given file.
   */
    public void encode(Component component, File file) throws BWEncodeException
    {
        BufferedOutputStream out = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file.getAbsolutePath());
            out = new BufferedOutputStream(fos);

            synchronized(syncObj){
              JCEncodeComponent.encode(JCEncodeComponent.JPEG, component, out);
            }
            out.flush();
        } 
        catch (IOException e) {
        	throw new BWEncodeException("Could not encode component, IOException thrown");
        }
        catch (EncoderException e) {
            throw new BWEncodeException("Could not encode component, EncoderException thrown");
        }
		finally{
			try{
				out.close();
				fos.close();
			}catch(Exception e){}
		}
    }

  /**
   * Encodes the chart to a byte stream identified by the OutputStream.
   * Because the byte stream is provided by the caller rather than the 
   * encode method, the caller is responsible for closing the stream.
   */
    public void encode(Component component, OutputStream out) throws BWEncodeException
    {
        try {
            synchronized(syncObj){
              JCEncodeComponent.encode(JCEncodeComponent.JPEG, component, out);
            }
            out.flush();
        } 
        catch (IOException e) {
            throw new BWEncodeException("Could not encode component, IOException thrown");
        }
        catch (EncoderException e) {
            throw new BWEncodeException("Could not encode component, EncoderException thrown");
        }
		
    }

	
}
