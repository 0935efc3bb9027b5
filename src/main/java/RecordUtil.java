/*
 * Wraps record-store calls so each one opens the named store, does a single operation and closes
 * it again, reporting failure through its return value instead of an exception; it also packs ints
 * as four big-endian bytes and opens bundled resources.
 */
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public final class RecordUtil {
   public final static boolean createStore(String name) {
      try {
         (RecordStore.openRecordStore(name, true)).closeRecordStore();
         return true;
      } catch (Exception ex) {
         return false;
      }
   }

   public final static boolean storeExists(String name) {
      try {
         (RecordStore.openRecordStore(name, false)).closeRecordStore();
         return true;
      } catch (Exception ex) {
         return false;
      }
   }

   public final static int addRecord(String name, byte[] data) {
      // Stays -1 when the store is missing or the add fails.
      int id = -1;
      RecordStore rs = null;
      try {
         id = (rs = RecordStore.openRecordStore(name, false)).addRecord(data, 0, data.length);
      } catch (Exception e) {
      } finally {
         closeStore(rs);
      }
      
      return id;
   }

   public final static boolean setRecord(String name, int id, byte[] data) {
      RecordStore rs = null;
      try {
         (rs = RecordStore.openRecordStore(name, false)).setRecord(id, data, 0, data.length);
         return true;
      } catch (Exception ex) {
         return false;
      } finally {
         closeStore(rs);
      }
   }

   public final static byte[] readRecord(String name, int id) {
      RecordStore rs = null;
      try {
         byte[] data = new byte[(rs = RecordStore.openRecordStore(name, false)).getRecordSize(id)];
         rs.getRecord(id, data, 0);
         return data;
      } catch (Exception ex) {
         // On failure this returns a one-byte array holding -1, so callers that test byte 0
         // against zero see a nonzero value.
         return new byte[] { -1 };
      } finally {
         closeStore(rs);
      }
   }

   // closes a store that was opened, also when the work on it failed
   private static void closeStore(RecordStore rs) {
      try {
         // When opening failed, rs is null, and the exception raised here is swallowed.
         rs.closeRecordStore();
      } catch (Exception ex) {}
   }

   public final static int bytesToInt(byte b0, byte b1, byte b2, byte b3) {
      // Big-endian: bytes 1,2,3,4 give 0x01020304; masking with 255 keeps negative bytes from
      // sign-extending.
      return ((b0 & 255) << 24) + ((b1 & 255) << 16) + ((b2 & 255) << 8) + (b3 & 255);
   }

   public final static byte[] intToBytes(int value) {
      byte[] bytes = new byte[4];
      bytes[0] = (byte)(value >> 24 & 255);
      bytes[1] = (byte)(value >> 16 & 255);
      bytes[2] = (byte)(value >> 8 & 255);
      bytes[3] = (byte)(value & 255);
      return bytes;
   }

   public final static DataInputStream openResource(String path) {
      try {
         // Resolves the name through String's class, so a leading slash, as in /image.dat, makes
         // it absolute.
         return new DataInputStream(path.getClass().getResourceAsStream(path));
      } catch (Exception ex) { 
         return null; 
      }
   }
}
