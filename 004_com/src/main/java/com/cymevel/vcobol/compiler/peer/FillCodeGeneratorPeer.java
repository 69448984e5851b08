/*
 * Declares methods that take a chunk name and position and return a String. getFill1String takes a
 * single byte value; the others take an int value and a fill byte, except one getFillLargeString
 * overload, which takes a String formula instead of the int.
 */
package com.cymevel.vcobol.compiler.peer;

public interface FillCodeGeneratorPeer {

        String getFill1String(String chunkName, String chunkPosition, byte value);

        String getFillNString(String chunkName, String chunkPosition, int value, byte fillValue);

        String getFillSmallString(String chunkName, String chunkPosition, int value, byte fillValue);

        String getFillMediumString(String chunkName, String chunkPosition, int value, byte fillValue);

        String getFillLargeString(String chunkName, String chunkPosition, int value, byte fillValue);

        String getFillLargeString(String chunkName, String chunkPosition, String variableFormula, byte fillValue);

}
