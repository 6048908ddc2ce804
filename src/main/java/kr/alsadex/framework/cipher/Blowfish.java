/*
 * Implements a Blowfish-style block cipher on 8-byte blocks in big-endian order. InitContext must
 * run first: it mixes the key into the 18 P words and the 1024-entry S table, which every later
 * call reads, so one instance carries one key's state. Encoding pads the input with zeros to a
 * whole number of blocks and encrypts each block on its own. Decoding decrypts whole blocks and
 * leaves any padding in place. MakeKey is separate and touches none of this state.
 */
package kr.alsadex.framework.cipher;

import java.security.KeyException;

public class Blowfish {

    public byte[] key;
    /**
     * Eighteen subkeys: P[0] whitens the left half first, P[1] through P[16] feed the sixteen
     * half-rounds, and P[17] finishes the right half.
     */
    private int[] P = new int[18];
    /**
     * Four 256-entry S-boxes laid end to end; OR-ing 0x100, 0x200 or 0x300 onto a byte selects the
     * second, third or fourth box, so byte 0x3A in the second box is index 0x13A.
     */
    private int[] sKey = new int[1024];

    /**
     * Must stay even and no more than 16, because each loop pass does two half-rounds and P holds
     * only rounds + 2 words.
     */
    private int rounds = 16;

    private int BlockSize = 8;

    /**
     * Fills output[0..9] with hex[7..16], each OR-ed with hex[5]; hex needs at least 17 bytes and
     * output at least 10, and the return is output's full length, not the count written.
     */
    public int MakeKey(byte[] hex, byte[] output) {
        int i;
        for( i = 0; i < 6; i++ )
            output[i] = (byte)(hex[i + 7] | hex[5]);

        for(i = 6; i < 10; i++ )
            output[i] = (byte)(hex[i + 7] | hex[5]);

        return output.length;
    }

    /**
     * Encrypts one block given as two words and stores it as result[offset] (right half) and
     * result[offset+1] (left half); InitContext uses it to overwrite P and sKey with their own
     * chained output.
     */
    private final void BF_encrypt( int xl, int xr, int[] result, int offset )
    {
        xl ^= P[0];

        int ii;
        // ii advances by two per pass, so eight passes consume P[1] through P[16].
        for( ii = 0; ii < rounds;)
        {
            // Since + binds tighter than ^, the round function is ((S0+S1)^S2)+S3, and the subkey
            // is XOR-ed in after it.
            xr ^= ((sKey[ (xl >>> 24) & 0xFF ] + sKey[0x100 | ((xl >>> 16) & 0xFF )]) ^ sKey[0x200 | ((xl >>> 8) & 0xFF)]) + sKey[0x300 | (xl & 0xFF)] ^ P[++ii];
            xl ^= ((sKey[(xr >>> 24) & 0xFF] + sKey[0x100 | ((xr >>> 16) & 0xFF)]) ^ sKey[0x200 | ((xr >>> 8) & 0xFF)]) + sKey[0x300 | (xr & 0xFF)] ^ P[++ii];
        }

        result[offset] = xr ^ P[rounds + 1];
        result[offset + 1] = xl;
    }

    public void InitContext( byte[] user_key ) throws KeyException
    {
        int i, j;
        // Null or empty keys are rejected; keys longer than 56 bytes are cut to their first 56.
        if(user_key == null) throw new KeyException( "Null Blowfish key" );
        int keylen = user_key.length;
        if(keylen==0) throw new KeyException( "Invalid Blowfish user key length" );
        if(keylen > 56) keylen = 56;


        // Starts from the fixed ORIG tables each time, so calling InitContext again rekeys from
        // scratch rather than building on the previous key.
        System.arraycopy( CipherConstant.ORIG_S0, 0, sKey, 0, 256);
        System.arraycopy( CipherConstant.ORIG_S1, 0, sKey, 256, 256);
        System.arraycopy( CipherConstant.ORIG_S2, 0, sKey, 512, 256);
        System.arraycopy( CipherConstant.ORIG_S3, 0, sKey, 768, 256);

        // Each P word takes the next four key bytes big-endian, wrapping around the key: a 3-byte
        // key abc gives words built from abca, then bcab, then cabc.
        for (i = 0, j = 0; i < rounds + 2; ++i)
        {
            int temp = 0;
            for (int k = 0; k < 4; ++k)
            {
                temp = (temp << 8) | (user_key[j] &0x000000ff);
                j++;
                j = j % keylen;
            }
            P[i] = CipherConstant.ORIG_P[i] ^ temp;
        }

        // Encrypts a zero block into P[0..1], then feeds each output pair back in to fill the rest
        // of P; the order matters because every call reads the P and sKey values already replaced.
        BF_encrypt( 0x00000000, 0x00000000, P, 0 );
        for( i = 2; i < rounds + 2; i += 2 )
            BF_encrypt( P[i -2], P[i - 1], P, i );

        // Continues the chain from the last P pair to overwrite sKey two entries at a time, 512
        // calls in all.
        BF_encrypt( P[rounds], P[rounds + 1], sKey, 0 );
        for( i = 2; i < 1024; i += 2 )
            BF_encrypt( sKey[i - 2], sKey[i - 1], sKey, i );

    }


    /**
     * All 8 input bytes are read into L and R before any output is written, so input and result
     * may be the same buffer, which the last block in Encoding relies on.
     */
    private void BlowfishEncrypt( byte[] result, int result_off, byte[] input, int input_off ) {
        int L = (input[input_off] &0x000000FF)<<24       // byte 0 MSB
                | (input[input_off + 1] &0x000000FF)<<16 //byte 1
                | (input[input_off + 2] &0x000000FF)<< 8 //byte 2
                | (input[input_off + 3] &0x000000FF);    //byte 3 LSB
        int R = (input[input_off + 4] &0x000000FF)<<24   //byte 4 MSB
                | (input[input_off + 5] &0x000000FF)<<16 //byte 5
                | (input[input_off + 6] &0x000000FF)<< 8 //byte 6
                | (input[input_off + 7] &0x000000FF);    //byte 7 LSB

        int i = 0;
        int ii;

        L = L ^ P[0];

        for( ii = 0; ii < rounds; ) {
            R = R ^ (((sKey[(L >>> 24) & 0xFF] + sKey[0x100 | ((L >>> 16) & 0xFF)]) ^ sKey[0x200 | ((L >>> 8) & 0xFF)]) + sKey[0x300 | (L & 0xFF)]) ^ P[++ii];
            L = L ^ (((sKey[(R >>> 24) & 0xFF] + sKey[0x100 | ((R >>> 16) & 0xFF)]) ^ sKey[0x200 | ((R >>> 8) & 0xFF)]) + sKey[0x300 | (R & 0xFF)]) ^ P[++ii];
        }

        // The halves are written swapped, R first and then L, matching BF_encrypt.
        R = R ^ P[rounds + 1];

        result[result_off + i ] = (byte)((R >>> 24) & 0xFF); //result byte 0 MSB
        result[result_off + i + 1] = (byte)((R >>> 16) & 0xFF);    //result byte 1
        result[result_off + i + 2] = (byte)((R >>> 8)  & 0xFF); //result byte 2
        result[result_off + i + 3] = (byte)( R         & 0xFF); //result byte 3 LSB

        result[result_off + i + 4] = (byte)((L >>> 24) & 0xFF); //result byte 4 MSB
        result[result_off + i + 5] = (byte)((L >>> 16) & 0xFF); //result byte 5
        result[result_off + i + 6] = (byte)((L >>> 8)  & 0xFF); //result byte 6
        result[result_off + i + 7] = (byte)( L         & 0xFF); //result byte 7 LSB
    }

    /**
     * Inverts BlowfishEncrypt with the subkeys in reverse order: P[17] first, P[16] down to P[1]
     * in the loop, and P[0] last.
     */
    private void BlowfishDecrypt( byte[] result, int result_off, byte[] input, int input_off ) {
        int L = (input[input_off]     &0xFF)<<24  // byte 0 MSB
                | (input[input_off + 1] &0xFF)<<16  //byte 1
                | (input[input_off + 2] &0xFF)<< 8  //byte 2
                | (input[input_off + 3] &0xFF);     //byte 3 LSB
        int R = (input[input_off + 4] &0xFF)<<24    //byte 4 MSB
                | (input[input_off + 5] &0xFF)<<16  //byte 5
                | (input[input_off + 6] &0xFF)<< 8  //byte 6
                | (input[input_off + 7] &0xFF);     //byte 7 LSB

        int i = 0;



        L = L ^ P[rounds + 1];

        for( int ii = rounds; ii > 0; ) {
            R = R ^ (((sKey[(L >>> 24) & 0xFF] + sKey[0x100 | ((L >>> 16) & 0xFF)]) ^ sKey[0x200 | ((L >>> 8) & 0xFF)]) + sKey[0x300 | (L & 0xFF)]) ^ P[ii--];
            L = L ^ (((sKey[(R >>> 24) & 0xFF] + sKey[0x100 | ((R >>> 16) & 0xFF)]) ^ sKey[0x200 | ((R >>> 8) & 0xFF)]) + sKey[0x300 | (R & 0xFF)]) ^ P[ii--];
        }

        R = R ^ P[0];

        result[result_off + i ] = (byte)((R >>> 24) & 0xFF); //result byte 0 MSB
        result[result_off + i + 1] = (byte)((R >>> 16) & 0xFF);    //result byte 1
        result[result_off + i + 2] = (byte)((R>>> 8)  & 0xFF); //result byte 2
        result[result_off + i + 3] = (byte)( R        & 0xFF); //result byte 3 LSB

        result[result_off + i + 4] = (byte)((L >>> 24) & 0xFF); //result byte 4 MSB
        result[result_off + i + 5] = (byte)((L >>> 16) & 0xFF); //result byte 5
        result[result_off + i + 6] = (byte)((L >>> 8)  & 0xFF); //result byte 6
        result[result_off + i + 7] = (byte)( L         & 0xFF); //result byte 7 LSB
    }

    /**
     * Rounds datalen up to a multiple of 8: 13 becomes 8 + 8 = 16, while 16 and 0 stay unchanged.
     */
    private int GetOutLength(int datalen) {
        int dif;

        if ( datalen % BlockSize != 0) {
            datalen = ( datalen / BlockSize ) * BlockSize;
            dif = BlockSize;
        } else {
            dif = 0;
        }

        return datalen + dif;
    }

    /**
     * Returns ceil(intDataLen / 8) * 8 bytes and reads only data[ofs] through
     * data[ofs+intDataLen-1]; a zero length gives an empty array.
     */
    public byte[] Encoding( byte[] data, int ofs, int intDataLen ) {
        int outLen = GetOutLength( intDataLen );
        // padLen is the number of output blocks, and remLen is the count of bytes in a trailing
        // partial block.
        int padLen = outLen / BlockSize;
        int remLen = intDataLen % BlockSize;

        byte[] out = new byte[BlockSize * padLen];

        int i = 0;

        if ( intDataLen == outLen ) {
            for (i = 0; i < padLen; i++) {
                BlowfishEncrypt(out, BlockSize * i, data, ofs);
                ofs += BlockSize;
            }
        }
        else {

            int j;

            // For 13 bytes, outLen is 16, padLen 2 and remLen 5; this loop encrypts bytes 0-7 and
            // leaves j at 1 for the last block.
            for (j = 0 ; j < padLen - 1; j++) {
                BlowfishEncrypt(out, BlockSize * j, data, ofs);
                ofs += BlockSize;
            }

            // the last partial block is zero-padded and encrypted from the output buffer
            for (i = 0; i < remLen; i++) {
                out[j * BlockSize + i] = data[ofs + i];
            }

            for (; i < BlockSize; i++) {
                out[j * BlockSize + i] = 0;
            }

            BlowfishEncrypt(out, j * BlockSize, out, j * BlockSize );
        }
        return out;
    }

    /**
     * Decrypts floor(intDataLen / 8) blocks, so trailing bytes past a multiple of 8 are ignored
     * (20 bytes give 16 out); zero padding added by Encoding is returned as is.
     */
    public byte[] Decoding(byte[] data, int ofs, int intDataLen) {
        int padLen = intDataLen / BlockSize;

        byte[] out = new byte[ padLen * BlockSize ];
        int i = 0;

        for (i = 0; i < padLen; i++ ) {
            BlowfishDecrypt(out, BlockSize * i, data, ofs);
            ofs += BlockSize;
        }
        return out;
    }
}
