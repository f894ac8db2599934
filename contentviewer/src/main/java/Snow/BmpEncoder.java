/*
 * Writes a binary record stream for a Dib to a PrinterStream. Each method returns 0 on success or
 * a negative code when a checked write reports fewer bytes than expected. writeHeader writes a run
 * of code/value byte pairs, the Dib's resolution times ten and its size as shorts, then section 33
 * through ImageWriter.writeSection and two closing pairs. writeBody either finds an end record
 * already in the stream and rewinds onto it, or writes a fixed prefix from the start; it then
 * writes fixed records, section 34 or 35 and trailing records. It also caches the Dib's size and
 * resolution in static fields and sets flag_set, so the next writeRecord call writes a long header
 * from those cached values and clears the flag, while later calls write a short one.
 */
package Snow;

final
class BmpEncoder {
    /**
     * Copies of the Dib header's resolution and size, set by writeBody so that writeRecord, which
     * receives no Dib, can rebuild its long header. They hold the values from the most recent
     * writeBody call until the next one replaces them.
     */
    static int xPelsPerMeter;
    static int yPelsPerMeter;
    static int width;
    static int height;
    /* set by writeBody, consumed and cleared by writeRecord */
    static int flag_set;

    /**
     * Writes each code/value pair as two single-byte writes, and only the second write is checked
     * against 1; any failed check returns -9. A negative result from writeSection is passed back
     * unchanged instead of being turned into -9 as in writeBody. This method reads the Dib
     * directly and neither reads nor changes the static cache or flag_set, so writeRecord's long
     * header does not depend on it.
     */
    static int
        writeHeader
        (
            PrinterStream out,
            Dib dib,
            Snowbnd br
        )
    {

        FieldBuffer fb = new FieldBuffer();
        SizeFields szf =
            new SizeFields();

        fb.code = (byte)112;
        fb.value = (byte)0;

        out.write(fb.code);

        // The value byte's write result is the one tested; on -9 the bytes already written stay in
        // the stream.
        int r =
            out.write(fb.value);
        if
        (
            r != 1
        )
        {
            return
                -9;
        }

        fb.code = (byte)-111;
        fb.value = (byte)0x01;

        out.write(fb.code);

        r =
            out.write
                (
                    fb.value
                );

        if
        (
            r != 1
        )
        {
            return
                -9;
        }

        // A lone unchecked byte sits between this pair and the next; writeRecord's long form
        // repeats it as f5.
        out.write((byte)-1);

        fb.code = (byte)-108;
        fb.value = 0x09;

        out.write(fb.code);

        r =
            out.write
                (
                    fb.value
                );

        if
        (
            r != 1
        )
        {
            return
                -9;
        }

        /* resolution (x10) and dimensions */

        szf.zero =
            0;

        // The multiply happens in int and the cast keeps the low 16 bits. A resolution of 2835
        // becomes 28350, which fits, while 3780 gives 37800 and wraps to -27736. writeBody and
        // writeRecord scale the same way.
        szf.xPels10 =
            (short)
            (
                dib.header.biXPelsPerMeter
                * 10
            );

        szf.yPels10 =
            (short)
            (
                dib.header.biYPelsPerMeter
                * 10
            );

        // Width and height are truncated to 16 bits the same way, so a width of 40000 is written
        // as -25536.
        szf.width =
            (short)
            dib.header.biWidth;

        szf.height =
            (short)
            dib.header.biHeight;

        // Five shorts go out in this order, the leading zero included; only the last one, height,
        // is checked, against 2 bytes.
        out.write(szf.zero);

        out.write(szf.xPels10);

        out.write(szf.yPels10);

        out.write(szf.width);

        r =
            out.write(szf.height);

        if
        (
            r != 2
        )
        {
            return
                -9;
        }

        fb.code =
            (byte)
            -107;
        fb.value =
            (byte)
            3;

        out.write(fb.code);

        r =
            out.write
                (
                    fb.value
                );

        if
        (
            r != 1
        )
        {
            return
                -9;
        }

        // Three bytes follow the (-107, 3) pair with no check of their own.
        out.write((byte)-126);

        out.write((byte)1);

        out.write((byte)0);

        fb.code =
            (byte)
            -106;
        fb.value =
            (byte)
            1;

        out.write(fb.code);

        r =
            out.write
                (
                    fb.value
                );

        if
        (
            r != 1
        )
        {
            return
                -9;
        }

        // One unchecked byte follows the (-106, 1) pair; writeRecord's long form repeats this
        // whole group as f18 to f20.
        out.write((byte)1);

        // Section 33 goes between the setup pairs and the two closing pairs. A negative result
        // stops the header here, so the closing pairs are never written.
        r =
            ImageWriter.writeSection
                (
                    out,
                    dib,
                    br,
                    0,
                    33
                );

        if
        (
            r < 0
        )
        {
            return
                r;
        }

        // Two closing pairs follow the section, and 0 is returned only after both of their value
        // bytes are written.
        fb.code =
            (byte)
            -109;
        fb.value =
            (byte)
            0;

        out.write(fb.code);

        r =
            out.write
                (
                    fb.value
                );

        if
        (
            r != 1
        )
        {
            return
                -9;
        }

        fb.code =
            (byte)
            113;
        fb.value =
            (byte)
            0;

        out.write(fb.code);

        r =
            out.write
                (
                    fb.value
                );

        if
        (
            r != 1
        )
        {
            return
                -9;
        }

        return 0;
    }

    /**
     * entryAndFlags does two jobs. When it is nonzero, every record written here starts with an
     * extra byte of 90. Its value is also added to the length used to rewind onto an existing end
     * record. Returns 0 on success and -9 on any failed check, including a negative result from
     * writeSection. The Dib's size and resolution are cached first and flag_set is set before
     * section 34 or 35, so writeRecord gives the long header only after this method has run.
     */
    static int
        writeBody
        (
            PrinterStream out,
            Dib dib,
            Snowbnd br,
            int entryAndFlags
        )
    {
        // Receives the first six bytes of the stream, which decide whether existing records are
        // scanned; it is sized eight, but only six are read.
        byte[] list =
            new byte[8];

        int i;

        BmpHeaderBytes header =
            new BmpHeaderBytes();

        PaletteData pal =
            new PaletteData();

        DataChunk dc =
            new DataChunk();

        ChunkData cd =
            new ChunkData();

        DimensionFields df =
            new DimensionFields();

        HeaderFlags hf =
            new HeaderFlags();

        // Cached for writeRecord's long header; they are set before any write, so even a call that
        // later returns -9 replaces them.
        width =

            dib.header.biWidth;

        height =

            dib.header.biHeight;

        xPelsPerMeter =

            dib.header.biXPelsPerMeter;

        yPelsPerMeter =

            dib.header.biYPelsPerMeter;

        // The prefix written from the start of the stream when no end record is found. Its values
        // are fixed and do not depend on the Dib.
        header.field1 =
            5362600;

        header.field2 =
            -1476395008;

        header.bytes8 =
            new byte[8];

        header.bytes8[0] = 0x40;
        header.bytes8[1] = 0x40;
        header.bytes8[2] = 0x40;
        header.bytes8[3] = 0x40;
        header.bytes8[4] = 0x40;
        header.bytes8[5] = 0x40;
        header.bytes8[6] = 0x40;
        header.bytes8[7] = 0x40;

        header.reserved =
            0;

        header.bytes6 =
            new byte[6];

        header.bytes6[0] = 6;
        header.bytes6[1] = 1;
        header.bytes6[2] = 2;
        header.bytes6[3] = -71;
        header.bytes6[4] = 1;
        header.bytes6[5] = -12;

        header.bytes5 =
            new byte[5];

        header.bytes5[0] = 0x05;
        header.bytes5[1] = 0x18;
        header.bytes5[2] = 0x01;
        header.bytes5[3] = 0x0c;
        header.bytes5[4] = 0x00;

        header.bytes56 =
            new byte[56];

        // Only the first four bytes of bytes56 are then set by hand, and the prefix writes send 52
        // of its 56 bytes.
        DibUtil.fill
            (
                header.bytes56,
                64,
                56
            );

        header.bytes56[0] = 0x34;
        header.bytes56[1] = 0x02;
        header.bytes56[2] = 0x01;
        header.bytes56[3] = 0x00;

        // pal, dc and cd are constant records written in that order after the prefix, with fixed
        // two-int records between them.
        pal.p0 =
            1561510;

        pal.p1 =
            -1358954496;

        pal.p2 =
            0x00000000;

        pal.p3 =
            0x00000000;

        pal.p4 =
            0x3840;

        pal.p5 =
            0x3840;

        pal.bytesInt =
            new byte[3];
        pal.bytesInt[0] = 0x00;
        pal.bytesInt[1] = 0x2f;
        pal.bytesInt[2] = -77;

        pal.bytesNull =
            new byte[3];
        pal.bytesNull[0] = 0x00;
        pal.bytesNull[1] = 0x3d;
        pal.bytesNull[2] = -32;

        pal.bytesStr =
            new byte[3];
        pal.bytesStr[0] = 0x00;
        pal.bytesStr[1] = 0x00;
        pal.bytesStr[2] = 0x00;

        dc.d0 =
            1889190;

        dc.d1 =
            1795162112;

        dc.tagA =
            new byte[3];
        dc.tagA[0] = 0x03;
        dc.tagA[1] = 0x43;
        dc.tagA[2] = 0x01;

        dc.tagB =
            new byte[8];
        dc.tagB[0] = 0x08;
        dc.tagB[1] = 0x4b;
        dc.tagB[2] = 0x00;
        dc.tagB[3] = 0x00;
        dc.tagB[4] = 0x38;
        dc.tagB[5] = 0x40;
        dc.tagB[6] = 0x38;
        dc.tagB[7] = 0x40;

        dc.tagC =
            new byte[9];
        dc.tagC[0] = 0x09;
        dc.tagC[1] = 0x4c;
        dc.tagC[2] = 0x02;
        dc.tagC[3] = 0x00;
        dc.tagC[4] = 0x2f;
        dc.tagC[5] = -77;
        dc.tagC[6] = 0x00;
        dc.tagC[7] = 0x3d;
        dc.tagC[8] = -32;

        cd.e0 =
            2151340;

        cd.e1 =
            1795162112;

        cd.e2 =
            0x01;

        cd.e3 =
            0x17;

        cd.dataA =
            new byte[3];
        cd.dataA[0] = 0x00;
        cd.dataA[1] = 0x00;
        cd.dataA[2] = 0x00;

        cd.dataB =
            new byte[3];
        cd.dataB[0] = 0x00;
        cd.dataB[1] = 0x00;
        cd.dataB[2] = 0x00;

        cd.e4 =
            0x00;

        cd.e5 =
            0x2d00;

        cd.e6 =
            0x00;

        cd.dataC =
            new byte[3];
        cd.dataC[0] = 0x00;
        cd.dataC[1] = 0x00;
        cd.dataC[2] = 0x00;

        cd.dataD =
            new byte[3];
        cd.dataD[0] = 0x00;
        cd.dataD[1] = 0x00;
        cd.dataD[2] = 0x00;

        cd.e7 =
            0x00;

        cd.e8 =
            0x2d00;

        cd.e9 =
            0x00;

        // df is the one record among these built from the Dib: its resolution pair and size follow
        // dimA, dimB and reserved.
        df.dimA =
            1430438;

        df.dimB =
            -83886080;

        df.reserved =
            0;

        /* equal resolutions use a fixed value */

        if
        (
            dib.header.biXPelsPerMeter
            == dib.header.biYPelsPerMeter
        )
        {
            // With 2835 and 2835 both fields become 2000. With 2835 and 3780 they become 28350 and
            // -27736 after the 16-bit cast.
            df.xDim =
                2000;

            df.yDim =
                2000;
        }
        else
        {
            df.xDim =
                (short)
                (
                    dib.header.biXPelsPerMeter
                    * 10
                );

            df.yDim =
                (short)
                (
                    dib.header.biYPelsPerMeter
                    * 10
                );
        }

        // Size is truncated to 16 bits here as in writeHeader.
        df.w =
            (short)
            dib.header.biWidth;

        df.h =
            (short)
            dib.header.biHeight;

        df.mode =
            -9;

        df.unitsA =
            2;

        df.unitsB =
            1;

        df.count =
            11;

        // Four ints written last of all, after the records that follow the section.
        hf.flagA =
            1102761;

        hf.flagB =
            -1476395008;

        hf.flagC =
            -1;

        hf.flagD =
            -1;

        list[2] = 0;
        list[3] = 0;

        if
        (
            entryAndFlags
            != 0
        )
        {
            // With the extra leading byte in use, reading starts at offset 1, so list lines up
            // with the first record's own bytes in both modes.
            out.seek
                (
                    1,
                    0
                );
        }

        // The six bytes are the first record's length short and its four-byte marker word, as the
        // loop below reads them; bytes 2 to 4 are compared.
        out.readBytes
            (
                list,
                0,
                6
            );

        // A match means the stream already holds records in the layout the loop walks. Any other
        // content, including a read that leaves those bytes zero, takes the else branch and is
        // overwritten from the start.
        if
        (
            list[2] == -45
            &&
            list[3] == -88
            &&
            list[4] == -88
        )
        {
            LoopState loop =
                new LoopState();

            // Scanning restarts at the beginning instead of where the signature read stopped.
            out.seek(0, 0);

            /* skip records until the end marker or a zero length */

            do
            {
                if
                (
                    entryAndFlags != 0
                )
                {
                    // Skips each record's extra leading byte before its fields are read.
                    out.seek
                        (
                            1,
                            1
                        );
                }

                // Each record starts with a length short, a marker word and a trailer short. The
                // following seek of length minus 8 skips the rest of the record relative to the
                // current position.
                loop.length = out.readShort();

                loop.marker = out.readWord();

                loop.trailer = out.readShort();

                // A zero length would make the seek below move back 8 bytes onto the same record
                // every pass. Setting status to -1 ends the loop after this pass.
                if
                (
                    loop.length == 0
                )
                {
                    out.status =
                        -1;
                }

                // A record of length 20 leaves 12 bytes to skip after the 8 just read.
                out.seek
                    (
                        loop.length -
                        8,
                        1
                    );

            } while
            (
                loop.marker != -743856128
                &&
                out.status !=
                    -1
            );

            // The loop has just skipped past the end record, so seeking back by its length plus
            // entryAndFlags lands on its start, and the records written next overwrite it. With
            // length 20 and entryAndFlags 1, the position is 21 bytes past the leading byte, and
            // seeking -21 returns there.
            if
            (
                loop.marker ==
                -743856128
            )
            {
                out.seek
                    (
                        -
                        (
                            loop.length +
                            entryAndFlags
                        ),
                        1
                    );
            }
            else
            {
                // No end record was found before a zero length, so the stream is rewritten from
                // the start with the same prefix as the else branch below.
                out.seek
                    (
                        0,
                        0
                    );

                if
                (
                    entryAndFlags != 0
                )
                {
                    out.write
                        (
                            (byte)
                            90
                        );
                }

                out.emit
                    (
                        header.field1
                    );

                out.emit
                    (
                        header.field2
                    );

                out.write
                    (
                        header.bytes8,
                        0,
                        8
                    );

                out.write
                    (
                        header.reserved
                    );

                out.write
                    (
                        header.bytes6,
                        0,
                        6
                    );

                out.write
                    (
                        header.bytes5,
                        0,
                        5
                    );

                i =
                    out.write
                        (
                            header.bytes56,
                            0,
                            52
                        );

                // Only this last prefix write is checked, against the 52 bytes requested.
                if
                (
                    i !=
                    52
                )
                {
                    return
                        -9;
                }
            }
        }
        else
        {
            // The stream does not start with the expected bytes, so the prefix is written from
            // offset 0.
            out.seek
                (
                    0,
                    0
                );

            if
            (
                entryAndFlags
                != 0
            )
            {
                out.write
                    (
                        (byte)
                        90
                    );
            }

            out.emit
                (
                    header.field1
                );

            out.emit
                (
                    header.field2
                );

            out.write
                (
                    header.bytes8,
                    0,
                    8
                );

            out.write
                (
                    header.reserved
                );

            out.write
                (
                    header.bytes6,
                    0,
                    6
                );

            out.write
                (
                    header.bytes5,
                    0,
                    5
                );

            i =
                out.write
                    (
                        header.bytes56,
                        0,
                        52
                    );

            if
            (
                i !=
                52
            )
            {
                return
                    -9;
            }
        }

        // Both paths continue at the current position with the same records, each preceded by the
        // extra byte when entryAndFlags is nonzero.
        if
        (
            entryAndFlags
            != 0
        )
        {
            out.write
                (
                    (byte)
                    90
                );
        }

        // Two-int records with nothing between them; some repeat the first word with a different
        // second word, and none of these writes is checked.
        out.emit(578472);

        out.emit(-1358954496);

        if
        (
            entryAndFlags
            != 0
        )
        {
            out.write
                (
                    (byte)
                    90
                );
        }

        out.emit(578472);

        out.emit(-922746880);

        if
        (
            entryAndFlags
            != 0
        )
        {
            out.write
                (
                    (byte)
                    90
                );
        }

        // pal's remaining fields and three 3-byte arrays follow; only the last array's write is
        // checked, against 3.
        out.emit(pal.p0);
        out.emit(pal.p1);
        out.write(pal.p2);
        out.write(pal.p3);
        out.write(pal.p4);
        out.write(pal.p5);

        out.write
            (
                pal.bytesInt,
                0,
                3
            );

        out.write
            (
                pal.bytesNull,
                0,
                3
            );

        i =
            out.write
                (
                    pal.bytesStr,
                    0,
                    3
                );

        if
        (
            i != 3
        )
        {
            return
                -9;
        }

        if
        (
            entryAndFlags
            != 0
        )
        {
            out.write
                (
                    (byte)
                    90
                );
        }

        out.emit(578473);

        out.emit(-922746880);

        if
        (
            entryAndFlags
            != 0
        )
        {
            out.write
                (
                    (byte)
                    90
                );
        }

        out.emit(578472);

        out.emit(-83886080);

        if
        (
            entryAndFlags
            != 0
        )
        {
            out.write
                (
                    (byte)
                    90
                );
        }

        out.emit(578472);

        out.emit(-956301312);

        if
        (
            entryAndFlags
            != 0
        )
        {
            out.write
                (
                    (byte)
                    90
                );
        }

        out.emit(dc.d0);

        out.emit(dc.d1);

        out.write
            (
                dc.tagA,
                0,
                3
            );

        out.write
            (
                dc.tagB,
                0,
                8
            );

        // dc ends with its 9-byte tag, whose write is the only one checked in this record.
        i =
            out.write
                (
                    dc.tagC,
                    0,
                    9
                );

        if
        (
            i != 9
        )
        {
            return
                -9;
        }

        if
        (
            entryAndFlags
            != 0
        )
        {
            out.write
                (
                    (byte)
                    90
                );
        }

        // Among cd's writes, only the last single field, e9, is checked, against 1 byte.
        out.emit(cd.e0);

        out.emit(cd.e1);

        out.write(cd.e2);

        out.write(cd.e3);

        out.write
            (
                cd.dataA,
                0,
                3
            );

        out.write
            (
                cd.dataB,
                0,
                3
            );

        out.write(cd.e4);

        out.write(cd.e5);

        out.write(cd.e6);

        out.write
            (
                cd.dataC,
                0,
                3
            );

        out.write
            (
                cd.dataD,
                0,
                3
            );

        out.write(cd.e7);

        out.write(cd.e8);

        i =
            out.write
                (
                    cd.e9
                );

        if
        (
            i != 1
        )
        {
            return
                -9;
        }

        if
        (
            entryAndFlags
            != 0
        )
        {
            out.write
                (
                    (byte)
                    90
                );
        }

        // df's Dib-derived fields go out between fixed ones; only count's write is checked.
        out.emit(df.dimA);

        out.emit(df.dimB);

        out.write(df.reserved);

        out.write(df.xDim);

        out.write(df.yDim);

        out.write(df.w);

        out.write(df.h);

        out.write(df.mode);

        out.write(df.unitsA);

        out.write(df.unitsB);

        i =
            out.write(df.count);

        if
        (
            i != 1
        )
        {
            return
                -9;
        }

        if
        (
            entryAndFlags
            != 0
        )
        {
            out.write
                (
                    (byte)
                    90
                );
        }

        out.emit
            (
                578473
            );

        out.emit
            (
                -956301312
            );

        // Set before the section is written, so the first writeRecord call from here on, whether
        // made during writeSection or later, writes the long header.
        flag_set =
            1;

        if
        (
            entryAndFlags
            == 0
        )
        {
            // Section 34 is used without the extra leading byte and 35 with it; any negative
            // result becomes -9.
            i =
                ImageWriter.writeSection
                    (
                        out,
                        dib,
                        br,
                        0,
                        34
                    );
        }

        else
        {
            i =
                ImageWriter.writeSection
                    (
                        out,
                        dib,
                        br,
                        0,
                        35
                    );
        }

        if
        (
            i < 0
        )
        {
            return
                -9;
        }

        // One int follows the section directly, with no extra leading byte in either mode.
        out.emit
            (
                -1828687616
            );

        if
        (
            entryAndFlags
            != 0
        )
        {
            out.write
                (
                    (byte)
                    90
                );
        }

        out.emit(578473);

        out.emit(-83886080);

        if
        (
            entryAndFlags
            != 0
        )
        {
            out.write
                (
                    (byte)
                    90
                );
        }

        out.emit(578473);

        out.emit(-1358954496);

        if
        (
            entryAndFlags
            != 0
        )
        {
            out.write
                (
                    (byte)
                    90
                );
        }

        // The four hf ints end the body; none of them is checked, and 0 is returned after them.
        out.emit
            (
                hf.flagA
            );

        out.emit
            (
                hf.flagB
            );

        out.emit
            (
                hf.flagC
            );

        out.emit
            (
                hf.flagD
            );

        return
            0;
    }

    /**
     * Writes one record header carrying len. The long form is used only when flag_set is nonzero,
     * so only the first call after writeBody gets it, and later calls get the short form until
     * writeBody runs again. In both forms the total short is written first and len last; the total
     * is len plus 36 for the long form or len plus 12 for the short, with 4 more when incr is
     * nonzero. Returns -9 when the final write of len reports other than 2 bytes, else 0.
     */
    static int
        writeRecord
        (
            PrinterStream
                out,
            int len,
            int incr,
            int flags
        )
    {
        InfoHeader ih =
            new InfoHeader();

        Header h =
            new Header();

        /* the first record after writeBody carries the full header */

        if
        (
            flag_set !=
            0
        )
        {
            // The long form repeats the pairs and sizes that writeHeader writes from the (-111, 1)
            // pair through the (-106, 1) group. Resolution and size come from the values writeBody
            // cached, not from a Dib.
            ih.f1 =
                -739312896;

            ih.f2 =
                0x7000;

            ih.f3 =
                -111;

            ih.f4 =
                0x01;

            ih.f5 =
                -1;

            ih.f6 =
                -108;

            ih.f7 =
                0x09;

            ih.f8 =
                0x00;

            // Same 16-bit scaling as writeHeader, so a cached 3780 is written as -27736.
            ih.f9 =
                (short)
                (
                    xPelsPerMeter
                    * 10
                );

            ih.f10 =
                (short)
                (
                    yPelsPerMeter
                    * 10
                );

            ih.f11 =
                (short)
                width;

            ih.f12 =
                (short)
                height;

            ih.f13 =
                -107;

            ih.f14 =
                0x03;

            ih.f15 =
                -126;

            ih.f16 =
                0x01;

            ih.f17 =
                0x00;

            ih.f18 =
                -106;

            ih.f19 =
                0x01;

            ih.f20 =
                0x01;

            ih.f21 =
                -366;

            ih.f22 = (short)
                len;

            // With len 100 the total is 136, or 140 when incr is set. A len of 32732 gives 32768,
            // which the cast writes as -32768.
            ih.f23 =
                (short)
                    (
                        len
                        +
                        36
                    );

            if
            (
                incr != 0
            )
            {
                ih.f23 =
                    (short)
                    (
                        ih.f23 + 4
                    );
            }

            // The extra leading byte comes before the total, matching the records writeBody
            // writes.
            if
            (
                flags != 0
            )
            {
                out.write
                    (
                        (byte)
                        90
                    );
            }

            // The total goes out before the rest of the header, which is why it is computed first.
            out.write
                (
                    ih.f23
                );

            out.emit
                (
                    ih.f1
                );

            out.emit
                (
                    ih.f2
                );

            out.write
                (
                    ih.f3
                );

            out.write
                (
                    ih.f4
                );

            out.write
                (
                    ih.f5
                );

            out.write
                (
                    ih.f6
                );

            out.write
                (
                    ih.f7
                );

            out.write
                (
                    ih.f8
                );

            out.write
                (
                    ih.f9
                );

            out.write
                (
                    ih.f10
                );

            out.write
                (
                    ih.f11
                );

            out.write
                (
                    ih.f12
                );

            out.write
                (
                    ih.f13
                );

            out.write
                (
                    ih.f14
                );

            out.write
                (
                    ih.f15
                );

            out.write
                (
                    ih.f16
                );

            out.write
                (
                    ih.f17
                );

            out.write
                (
                    ih.f18
                );

            out.write
                (
                    ih.f19
                );

            out.write
                (
                    ih.f20
                );

            out.write
                (
                    ih.f21
                );

            if
            (
                out.write
                    (
                        ih.f22
                    ) !=
                2
            )
            {
                return
                    -9;
            }

            // Cleared only after the final write succeeds; on a -9 return flag_set stays set, and
            // the next call writes the long form again.
            flag_set =
                0;
        }
        else
        {
            // Short form: two ints come between the total and len. With len 100 the total is 112,
            // or 116 when incr is set.
            h.h0 =
                -739312896;

            h.h1 =
                65170;

            h.h2 = (short)
                len;

            h.h3 =
                (short)
                    (
                        len
                        +
                        12
                    );

            if
            (
                incr != 0
            )
            {
                h.h3 =
                    (short)
                    (
                        h.h3
                        +
                        4
                    );
            }

            if
            (
                flags != 0
            )
            {
                out.write
                    (
                        (byte)
                        90
                    );
            }

            // As in the long form, the total is written before the two ints and len.
            out.write
                (
                    h.h3
                );

            out.emit
                (
                    h.h0
                );

            out.emit
                (
                    h.h1
                );

            // Only the write of len is checked, against 2 bytes; the earlier writes are not.
            if
            (
                out.write
                    (
                        h.h2
                    ) != 2
            )
            {
                return
                    -9;
            }
        }

        return
            0;
    }
}
