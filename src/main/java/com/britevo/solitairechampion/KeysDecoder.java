/*
 * Turns an array of longs into a string, four chars per key taken from bits 24–31 down to 0–7,
 * each XORed with the low byte of a linear congruential sequence that starts at 0 and carries
 * across keys.
 */
package com.britevo.solitairechampion;

public class KeysDecoder
{
   private long seed = 0;
   private long[] keys;

   private KeysDecoder(long[] keys_)
   {
      keys = keys_;
   }
   
   private char rand(long shift)
   {
      seed = seed * 1103515245L + 12345L;
      
      return (char)((shift & 0x00ff) ^ (seed & 0x00ff));
   }
   
   private String decode()
   {
      StringBuilder builder = new StringBuilder();
      
      for (long key : keys)
      {
         builder.append(rand((key >> 24) & 0x00ff));
         builder.append(rand((key >> 16) & 0x00ff));
         builder.append(rand((key >> 8) & 0x00ff));
         builder.append(rand((key >> 0) & 0x00ff));
      }
      
      return builder.toString();
   }
   
   public static String decode(long[] keys_)
   {
      return (new KeysDecoder(keys_)).decode();
   }
}
