/*
 * Runs a game's trial licence and banner ad from one record-store entry and one HTTP fetch.
 * checkLicense, resetTrial and saveRecord share the store named WUZIQI, which holds a record of
 * the form serial:key-games. Readers split that record at its first colon and first hyphen, and
 * saveRecord rewrites it by deleting and recreating the store. selectAd goes through loadAd to
 * loadImage, which downloads a banner of at most MAX_IMAGE_SIZE bytes. Store and network errors
 * are caught and appended to an in-memory log rather than thrown.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class TrialAds
{
    /**
     * Messages from caught exceptions and download diagnostics accumulate here, one per line.
     */
    private static StringBuffer logBuffer = new StringBuffer();
    /**
     * Shared generator behind randomInRange, which picks the serial letters.
     */
    private static Random random = new Random();
    /**
     * 40 KB, or 40960 bytes, caps both a declared image length and the bytes read when no length
     * is sent.
     */
    private static final int MAX_IMAGE_SIZE = 1024*40;
    
    private static void log(String msg)
    {
        logBuffer.append(msg + "\n");
    }

    /**
     * Any exception from the download or from decoding the image is logged and yields null, so
     * callers must handle a null result.
     */
    private static ActivationInfo loadAd()
    {
        ActivationInfo activationInfo = null;
        String redirectURL = "http://click.buzzcity.net/click.php?partnerid=YOUR_PARTNER_ID";
        String imageURL = "http://ads.buzzcity.net/show.php?partnerid=YOUR_PARTNER_ID";
        try
        {
            Image bannerImage = loadImage(imageURL);
            activationInfo = new ActivationInfo(redirectURL, bannerImage);
        }
        catch (Exception e)
        {
            log(e.toString());
        }
        
        return activationInfo;
    }

    /**
     * Returns whatever loadAd yields, which is null when the banner cannot be fetched or decoded.
     */
    public static ActivationInfo selectAd(String pid, int slotIndex)
    {
        int adSelect = 0;
        log("adSelect = " + adSelect);
        ActivationInfo activationInfo = loadAd();
        return activationInfo;
    }


    /**
     * Drops the first two characters and maps each remaining char c to the last digit of c/10 +
     * c%8. For example, 'A' (65) gives 6+1=7 and 'Z' (90) gives 9+2=11, so "WZAZ" becomes "71". A
     * string shorter than two characters makes substring throw.
     */
    public static String toDigitString(String serial)
    {
        String key = serial.substring(2);
        char[] serialAsCharArray = key.toCharArray();
        int[] serialAsCodeArray = new int[serialAsCharArray.length];
        String ret = "";
        for(int i = 0; i < serialAsCharArray.length; i++)
        {
            serialAsCodeArray[i] = (int)(serialAsCharArray[i]/10 +
                                  (serialAsCharArray[i] % 8));
            // Subtracting ten times the integer quotient keeps only the last decimal digit.
            ret += String.valueOf(serialAsCodeArray[i] -
                    10*(serialAsCodeArray[i] / 10));
        }
        return ret;
    }

    /**
     * Returns TRIAL while counting trial games, the serial when not counting or once 50 games are
     * used, and OK for a fresh install, a non-placeholder key or any failure.
     */
    public static String checkLicense(boolean countGame)
    {
        String ret = "OK";
        try
        {
            byte[] b = new byte[100];
            RecordStore rs = RecordStore.openRecordStore("WUZIQI", true);
            // Anything other than exactly one record is treated as a first run, and saveRecord
            // then replaces the store so it holds just one.
            if(rs.getNumRecords() != 1)
            {
                String serialStr = "";
                char[] temp = new char[26];
                char[] serialTemp = new char[8];
                for(int i = 0; i < temp.length; i++)
                    temp[i] = (char)(65+i);
                // Eight random capitals from temp form the serial body, giving for example
                // WZQHDKAMPT.
                for(int i = 0; i < serialTemp.length; i++)
                   serialTemp[i] = temp[randomInRange(0, 25)];
                serialStr = "WZ" + new String(serialTemp);

                String key = "########";
                int game = 0;
                // The store is closed first because saveRecord deletes it, and MIDP refuses to
                // delete a store that is still open.
                rs.closeRecordStore();
                // A new install starts with a count of one, and the result stays OK for this first
                // call.
                saveRecord(serialStr, key, ++game);
                toDigitString(serialStr);
            }
            else
            {
                // getRecord copies into the 100-byte buffer, so a longer record throws and lands
                // in the catch with the result still OK.
                int len = rs.getRecord(1, b, 0);
                String str = new String(b, 0, len);
                int pos1 = str.indexOf(":");
                // The first hyphen ends the key. For example, WZQHDKAMPT:########-12 gives serial
                // WZQHDKAMPT, key ######## and 12 games.
                int pos2 = str.indexOf("-");
                String serial = str.substring(0, pos1);
                String key = str.substring(pos1+1, pos2);
                int games = Integer.parseInt(str.substring(pos2+1));
                rs.closeRecordStore();
                if(key.equals("########"))
                {
                    // At 50 or more games the serial is returned and the count is no longer
                    // raised.
                    if(games < 50)
                    {
                        if(countGame)
                        {
                            ++games;
                            saveRecord(serial, key, games);
                            ret = "TRIAL";
                        }
                        else
                        {
                            ret = serial;
                        }
                    }
                    else
                    {
                        ret = serial;
                    }
                }
            }
        }
        catch(Exception e)
        {
            log(e.toString());
        }

        return ret;
    }
    
    public static void saveRecord(String serial, String key, int games)
    {
        try
        {
            String dbname = "WUZIQI";
            String line = "";
            // When any store exists WUZIQI is deleted, so the new store holds one record with id
            // 1, which is the id the readers fetch. A failed delete, such as for a store not yet
            // created, is only logged.
            if(RecordStore.listRecordStores() != null)
            {
                try
                {
                    RecordStore.deleteRecordStore(dbname);
                }
                catch(Exception e)
                {
                    log(e.toString());
                }
            }

            RecordStore rs = RecordStore.openRecordStore("WUZIQI", true);
            // For example, serial WZQHDKAMPT, key ######## and 3 games give WZQHDKAMPT:########-3.
            line = serial + ":" + key + "-" + games;
            byte[] line_byte = line.getBytes();
            rs.addRecord(line_byte, 0, line_byte.length);
            rs.closeRecordStore();
        }
        catch(Exception e)
        {
            log(e.toString());
        }
        return;
    }

    /**
     * Sets the game count back to zero and keeps the serial, but only when one record exists and
     * its key is the placeholder.
     */
    public static void resetTrial()
    {
        try
        {
            byte[] b = new byte[100];
            RecordStore rs = RecordStore.openRecordStore("WUZIQI", true);
            if(rs.getNumRecords() == 1)
            {
                int len = rs.getRecord(1, b, 0);
                String str = new String(b, 0, len);
                int pos1 = str.indexOf(":");
                int pos2 = str.indexOf("-");
                String serial = str.substring(0, pos1);
                String key = str.substring(pos1+1, pos2);
                int games = Integer.parseInt(str.substring(pos2+1));
                rs.closeRecordStore();
                if(key.equals("########"))
                {
                    saveRecord(serial, key, 0);
                }
            }
        }
        catch(Exception e)
        {
            log(e.toString());
        }
        return;
    }

    // load the image from the network; failures are passed on to the caller.
    private static Image loadImage(String imageURL) throws IOException
    {
        Image im = null;
        DataInputStream is = null;
        HttpConnection c = null;
        int len = 0;
        String type;

        try
        {
            c = (HttpConnection)Connector.open(imageURL);
            // Getting the response code will open the connection,
            // send the request, and read the HTTP response headers.
            // The headers are stored until requested.
            int status = c.getResponseCode();
            // Only 200 and 302 responses go on; any other status aborts with an IOException.
            switch (status) 
            {
                case HttpConnection.HTTP_OK:
                case HttpConnection.HTTP_MOVED_TEMP:
                    // OK
                    break;
                default:
                    throw new IOException("HTTP Response Code = " + status);
            }
            
            // getLength returns -1 when the server sends no length, which selects the byte-by-byte
            // branch below.
            len = (int)c.getLength();
            type = c.getType();
            log("loadImage status=" + status + " type=" + type + " len=" + len);
            
            // the content type is checked but not acted upon
                if (type.equals("image/png") || type.equals("image/jpeg"))
                    { }
                
                else
                    { }
            
            is = c.openDataInputStream();

            // An oversized declared length is rejected before any body bytes are read, and the
            // finally block still closes the stream and the connection.
            if (len > MAX_IMAGE_SIZE)
            {
                throw new IOException("Image too large: " + len);
            }

            if (len > 0)
            {
                byte[] data = new byte[len];
                is.readFully(data);
                im = Image.createImage(data, 0, data.length);
            }
            else
            {
                // With no known length, bytes are read until EOF into a MAX_IMAGE_SIZE buffer.
                // Byte 40961 throws, and otherwise i ends as the number of bytes read.
                boolean doread = true;
                byte b = 0;
                byte[] data = new byte[MAX_IMAGE_SIZE];
                int i = 0;
                while (doread)
                {
                    try  { b = (byte)is.readByte(); }
                    catch (EOFException eof) { doread = false; }
                    if (doread && i < data.length)
                    {
                        data[i++] = b;
                    }
                    else if (doread)
                    {
                        throw new IOException("Image too large");
                    }
                }
                log("count=" + i);
                // Only the first i bytes are decoded, so the unused tail of the buffer is ignored.
                im = Image.createImage(data, 0, i);
            }
        }
        finally
        {
            // Clean up
            if (is != null) 
            {
                is.close();
            }
            if (c != null) 
            {
                c.close();
            }
        }
        return im;
    }
    
    /**
     * Returns a value from low to high inclusive by taking a draw modulo high+1-low and adding
     * low.
     */
    public static int randomInRange(int low, int high)
    {
        int RANGE = (high+1 - low);
        
        int total = random.nextInt();
        // Negative draws are negated before the modulo. For example, -53 with low 0 and high 25
        // gives 53 % 26 = 1, then adding 0 leaves 1.
        if(total < 0)
            total = -total;
        total %= RANGE;
        total += low;
        return total;
    }
}
