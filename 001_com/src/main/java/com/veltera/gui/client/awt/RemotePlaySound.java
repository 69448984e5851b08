package com.veltera.gui.client.awt;

import com.veltera.gui.client.PlaySound;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays one sound from an in-memory byte array. Flag bits: 1 waits until playback stops, 2 loops
 * continuously, 4 stops the sound currently playing first.
 */
class RemotePlaySound implements PlaySound, LineListener {
    
    public final String rcsid = 
		"$Id: RemotePlaySound.java,v 1.5 2008/06/25 09:20:31 devtwo Exp $";
	
    private InputStream iStream;
    private int flags;
    private Clip clip;
    /**
     * Shared by all instances: the last sound that reported START, cleared again on STOP.
     */
    private static RemotePlaySound currentPlaying;	

    /**
     * An empty array with nothing playing takes the else branch; getClip then cannot read the
     * empty stream, so start() returns false.
     */
    public RemotePlaySound(byte[] b, int flags) {
        // An empty array is a stop request for the current sound; iStream then stays null, so
        // start() returns false.
        if (b.length == 0 && currentPlaying != null) {
            currentPlaying.stop();
            currentPlaying = null;
        } else {
            this.iStream = new ByteArrayInputStream(b);
            this.flags = flags;
        }
    }
    
    public boolean start() {
        if(clip == null) {
            clip = getClip(iStream);
        }
        if(clip == null) {
            return false;
        }
        clip.addLineListener(this);
        // Flag 4 stops the earlier sound before this one starts, so the two do not overlap.
        if((flags & 4) != 0) {
            if(currentPlaying != null) {
                currentPlaying.stop();
            }
        }
        synchronized (this) {
        	// The wait runs inside synchronized(this) so the notify from update on STOP cannot be
        	// lost. With flags 1 and 2 together, the wait lasts until some other call stops the
        	// looping clip. An interrupt just ends the wait.
        	if((flags & 2) != 0) {
            	clip.loop(Clip.LOOP_CONTINUOUSLY);
            	if((flags & 1) != 0) {
            		try {
						wait();
					} catch (InterruptedException e) {
					}
            	}
            } else {
                clip.start();
            	if((flags & 1) != 0) {
           			try {
						wait();
					} catch (InterruptedException e) {
					}
            	}
			}
        }
        return true;
    }
    
    /**
     * Returns null on unsupported data, no free line, an I/O or security error, or bad arguments,
     * and callers treat that as "cannot play".
     */
    private static synchronized Clip getClip(InputStream is) {
        Clip clip = null;
        if(is == null) {
            return clip;
        }
        AudioInputStream audioStream;
        try {
            audioStream = AudioSystem.getAudioInputStream(is);
            AudioFormat format = audioStream.getFormat();
            // Clips take PCM, so 8-bit mu-law or A-law samples are widened to 16-bit big-endian
            // signed PCM, and the frame size is doubled to match.
            if (format.getEncoding() == AudioFormat.Encoding.ULAW || 
                format.getEncoding() == AudioFormat.Encoding.ALAW)
            {
                AudioFormat tmp = new AudioFormat(
                        AudioFormat.Encoding.PCM_SIGNED,
                        format.getSampleRate(),
                        format.getSampleSizeInBits() * 2,
                        format.getChannels(),
                        format.getFrameSize() * 2,
                        format.getFrameRate(),
                        true);
                audioStream = AudioSystem.getAudioInputStream(tmp, audioStream);
                format = tmp;
            }
	      
            // Buffer size is frames times frame size, e.g. 16000 frames of 2 bytes give 32000
            // bytes.
            DataLine.Info info = new DataLine.Info(
                    clipClass == null ? 
                    	(clipClass = classOf("javax.sound.sampled.Clip"))
                    	: clipClass,
                    	audioStream.getFormat(),
                        ((int)audioStream.getFrameLength() * format.getFrameSize()));
	      
            Clip line = (Clip) AudioSystem.getLine(info);
            line.open(audioStream);
            clip = line;
        } catch (UnsupportedAudioFileException e1) {
        } catch (LineUnavailableException e) {
        } catch (IOException e) {
        } catch (SecurityException e) {
        } catch (IllegalArgumentException ex) {
        }        
        return clip;
    }
        
    public void stop() {
        if (clip != null) {
            clip.stop();
            // Rewound so the next start plays from the beginning.
            clip.setFramePosition(0);
        }
    }
    
    public void close() {
        if(clip != null) {
            clip.close();
            clip = null;
        }
    }
    
    public void finalize() {
        close();
    }
    
    /**
     * STOP wakes a thread blocked in start() and clears the shared current sound; START records
     * this sound so a later call with flag 4 can stop it.
     */
    public synchronized void update(LineEvent e) {
        if(e.getType() == LineEvent.Type.STOP) {
            // Wakes the thread waiting in start() with flag 1.
            notify();
            currentPlaying = null;
        } else if(e.getType() == LineEvent.Type.START) {
            currentPlaying = this;
        }        
    }

	static Class clipClass;

	/**
	 * Turns a missing class into NoClassDefFoundError with the cause attached, so the caller needs
	 * no checked exception.
	 */
	static private Class classOf(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError t = new NoClassDefFoundError();
			t.initCause(e);
			throw t;
		}
	}

}
