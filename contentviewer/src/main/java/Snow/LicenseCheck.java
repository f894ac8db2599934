package Snow;

import java.util.Date;

/**
 * Implements key-based expiry validation.
 */
class LicenseCheck
{
    void init()
    {
    }

    /**
     * Validates a license key against the supplied secret.
     *
     * @param key    the raw key string
     * @param secret value that byte 20 of the key block must match
     * @return a non-zero status flag, or 0 on invalid/corrupted input
     */
    static int checkLicenseKey(String key, byte secret)
    {
        int result;
        byte[] stash = new byte[10];
        byte[] keyblock = new byte[35];

        // Copies the low byte of chars 0-33, so a key shorter than 34 chars throws
        // StringIndexOutOfBoundsException.
        key.getBytes(0, 34, keyblock, 0);

        for (int i = 0; i < 8; i++)
            stash[i] = keyblock[20 + i];

        // Byte 19 must repeat byte 20, and byte 20 must equal secret.
        if (keyblock[19] != stash[0] || stash[0] != secret)
            return 0;

        int sum = 16;
        sum += (stash[0] + 1) ^ 0xff;
        sum += (stash[1] + 2) ^ 0xff;
        sum += (stash[2] + 3) ^ 0xff;
        sum += (stash[3] + 4) ^ 0xff;
        sum += (stash[4] + 5) ^ 0xff;
        sum += (stash[5] + 6) ^ 0xff;
        sum += (stash[6] + 7) ^ 0xff;
        sum += (stash[7] + 8) ^ 0xff;

        // Only the low byte counts: a total of 256 gives status 1, and 257 gives 2.
        sum &= 0xff;

        if (sum == 0)      result = 1;
        else if (sum == 1) result = 2;
        else               result = 0;

        return result;
    }

    /**
     * Checks whether the key has expired by comparing month/year embedded in the key against today's date.
     *
     * @param key raw key string
     * @return 0 if still valid, or -19 if expired
     */
    static int checkExpiry(String key)
    {
        Date d = new Date();
        byte[] keyblock = new byte[35];

        key.getBytes(0, 34, keyblock, 0);

        // Chars 28-29 hold the month and chars 30-33 a year offset from 1999. Non-digits throw
        // NumberFormatException.
        int expMonth = Integer.parseInt(new String(keyblock, 0, 28, 2));
        int expYear  = 1999 + Integer.parseInt(new String(keyblock, 0, 30, 4));

        int year  = d.getYear() + 1900;
        int month = d.getMonth() + 1;
        d.getDate();

        // The expiry month itself still counts as valid.
        if ((month > expMonth && year == expYear) ||
            (year  > expYear))
            return -19;

        return 0;
    }
}
