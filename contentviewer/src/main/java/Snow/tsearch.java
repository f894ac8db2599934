package Snow;

class tsearch
{

    /**
     * Returns one result per match in list order, each with its boxes in pixels merged per line.
     * Returns null with err[0] at -42 when nothing matches or /Xdpi is missing. A nonzero
     * match_case compares bytes exactly.
     */
    static SNBD_SEARCH_RESULT[] return_search_rect(byte pbPage[], String search_text, int match_case, int err[])
	{
		SNBD_SEARCH_RESULT nsr[] = null;
		TS_FOUND ts_found = null;
		TS_FOUND ts_found_front  = null;
		int i, j, n;
		int pageStart, pageEnd;
		byte [] buf;
		
		int top, regions;
		TS_LINK ts_link;
		TS_LINK ts_link_curr;
		TS_LINK ts_next_word, ts_matching_first_word, ts_found_word = null;
		int iFoundLevel, ts_link_count = 0;
		int last_match; // index of the last match found, -1 for none
		int ts_case_mask;
		byte [] pbSearchText;
		int search_len;

		double xpos, ypos, ysize, dpi;


		if(match_case != 0) // ignoring case, OR-ing 0x20 folds ASCII letters to lower case
			ts_case_mask = 0x0;
		else
			ts_case_mask = 0x20;

		ts_link = new TS_LINK(); // our linked list of tokens
		ts_link_curr = new TS_LINK();
		if(ts_link == null)
			return null;

		pbSearchText = new byte[255];
		// Chars are cut to their low byte; the text must be under 255 characters, as the zeros
		// after it mark its end.
		search_text.getBytes(0, search_text.length(), pbSearchText, 0); // convert string data into byte array
		
		buf = new byte[2000];
		if(buf == null) {
			err[0] = -1;
			return null;
		}

		pageStart = 0;
		pageEnd = ts_getkey(pbPage, "%%EOF", pageStart, buf, pbPage.length, err) - 2;

		// This overwrites err from the %%EOF lookup, so only a missing /Xdpi is reported.
		ts_getkey(pbPage, "/Xdpi", pageStart, buf, pbPage.length, err);
		dpi = ts_atoi(buf);
		if(err[0] < 0){
			err[0] = -42;
			return null;
		}

	/* search for tokens */
		ts_link.pos = 0;
		ts_link.prev = null;
		ts_link.next = null;
		ts_link.text[0] = 0;
		ts_link.xs = 0;
		ts_link.ys = 0;

		top = 0;
		while(pageStart < pageEnd){ 
			int tokenStart = pageStart;
			ts_getkey(pbPage, "/Xpos", pageStart, buf, pageEnd, err); 
			xpos = ts_atoi(buf);
			ts_getkey(pbPage, "/Ypos", pageStart, buf, pageEnd, err); 
			ypos = ts_atoi(buf);
			ts_getkey(pbPage, "/Ysize", pageStart, buf, pageEnd, err);
			ysize = ts_fabs(ts_atoi(buf))/4;

			// The value after %%SOT is the token's text. Without another %%SOT before pageEnd the
			// returned position reaches pageEnd, which ends the loop.
			pageStart = ts_getkey(pbPage, "%%SOT", pageStart, buf, pageEnd, err); // advances pageStart to next SOT
			top++; // keep track of how many tokens we add to list
			
			if(err[0] >= 0) {
				ts_add_link(ts_link, buf, xpos, ypos, tokenStart, ysize);
			}
		}

	/* take our link list, and search for the specified string */
		ts_found_word = (TS_LINK)ts_link.next; 
		search_len = search_text.length();
		last_match = -1;

		ts_found_front = new TS_FOUND();
		ts_found = ts_found_front;
		do{
			if(null == ts_found_word){
				// the whole page was searched, hand the matches back
				if ( last_match > -1 )
				{
					ts_found = ts_found_front;
					nsr = new SNBD_SEARCH_RESULT[last_match + 1];
					ts_link_count = 0;
					while ( last_match >= ts_link_count )
					{
						nsr[ ts_link_count ] = new SNBD_SEARCH_RESULT();
						nsr[ ts_link_count ].after = null/* char array*/;
						nsr[ ts_link_count ].before = null/* char array*/;
						// one region per line the match covers
						regions = 1;
						// Consecutive boxes sharing a top merge into one region with the first
						// box's left, top and bottom and the last box's right; tops 100, 100, 130
						// give two regions.
						top = ts_found.rc[ 0 ].top;
						for ( n = 1; n < ts_found.rc.length; n++ )
						{
							if ( top != ts_found.rc[ n ].top )
							{
								regions++;
								top = ts_found.rc[ n ].top;
							}
						}
						nsr[ ts_link_count ].nCount = regions;
						nsr[ ts_link_count ].rc = new IMG_RECT[ nsr[ ts_link_count ].nCount ];

						int lastRegion = -1;
						int currentRegion = -1;
						n = 0;
						
						do {
							if ( lastRegion != ts_found.rc[ n ].top ){
								currentRegion++;
								nsr[ ts_link_count ].rc[ currentRegion ] = new IMG_RECT(); // init
								nsr[ ts_link_count ].rc[ currentRegion ].top =    ts_found.rc[ n ].top;
								nsr[ ts_link_count ].rc[ currentRegion ].left =   ts_found.rc[ n ].left;
								nsr[ ts_link_count ].rc[ currentRegion ].bottom = ts_found.rc[ n ].bottom;
								nsr[ ts_link_count ].rc[ currentRegion ].right =  ts_found.rc[ n ].right;
								lastRegion = ts_found.rc[ n ].top;
							}
							else{
								nsr[ ts_link_count ].rc[ currentRegion ].right =  ts_found.rc[ n ].right;
							}
							n++;
						}
						while ( n < ts_found.rc.length );

						ts_found = (TS_FOUND)ts_found.next;
						ts_link_count++;
					}
				}
				ts_found = null;
				ts_link = null;
				return nsr;
			}

			i = 0;
			j = 0;
			// get the first word of text to try to match
			ts_matching_first_word = ts_found_word;
			iFoundLevel = -1;
			int temp_ts_found_word; // length of the current token
			for(temp_ts_found_word = 0; temp_ts_found_word < ts_found_word.text.length && ts_found_word.text[temp_ts_found_word] != 0; temp_ts_found_word++ );
			while ((null != ts_found_word) && ((pbSearchText[i] | ts_case_mask) == (ts_found_word.text[j] | ts_case_mask)) && (i < search_len)){ 
					i++; // location of word match with search_text
					j++; // location in ts_found_word[location in text page]
					// did we find the end of a token?
					if( (pbSearchText[i] == ' ') || ((j == temp_ts_found_word) && (i < search_len)) ){
							for(;;){ // skip multiple spaces between tokens
								if(pbSearchText[i] == ' '){
									i++;
									continue;
								}
								break;
							}
							
							j = 0;
							iFoundLevel++;

							// go on with the next token
							ts_found_word = (TS_LINK)ts_found_word.next;
							if(null != ts_found_word){
								for(temp_ts_found_word = 0; temp_ts_found_word < ts_found_word.text.length && ts_found_word.text[temp_ts_found_word] != 0; temp_ts_found_word++ ); // keep track of length
							}
					}/* end of token */
			}
		
			// j is 0 when the last token was already counted at a boundary, so no token is counted
			// twice.
			if( j > 0 && j <= temp_ts_found_word && i == search_len) // temp_ts_found_word holds the length of the current token
					iFoundLevel++;
			
	
			if ( i >= search_len ) // the whole search text matched
			{
				int ts_link_cpy_pg_pos;
				double xa = 0., ya = 0., xb = 0., yb = 0.;
				last_match++;
	      ts_found.rc = new IMG_RECT[iFoundLevel + 1];
	      // start again at the head of the successful match
	      TS_LINK ts_link_cpy = ts_matching_first_word;

	      int ts_save_cpy_pg_pos;

	      for(n = 0; n <= iFoundLevel; n++){ // add a bounding box for each level the match was found
	        // grab the position of this matched word
	        ts_link_cpy_pg_pos = ts_link_cpy.pos;
	        xa = ts_link_cpy.xs;
	        ya = ts_link_cpy.ys;
	        
	        // get position after that of the word
	        ts_save_cpy_pg_pos = ts_getkey(pbPage, "%%SOT", ts_link_cpy_pg_pos, buf, pageEnd, err);
	        err[0] = 0; /* looking for /Xsize             */
	        xb = xa;
	        /* loop through the /Xsize keys */
	        while(0 <= err[0]) {
	        	// this moves the pos into the page for each /Xsize
	        	ts_link_cpy_pg_pos = ts_getkey(pbPage, "/Xsize", ts_link_cpy_pg_pos, buf, ts_save_cpy_pg_pos, err);
	          if(err[0] >= 0){
	        	  xb += ts_atoi(buf); // move the x position with each /Xsize, so we can get the total to the end
	          }
	        } /* end while(0 <= err) */
	        ts_getkey(pbPage, "/Ysize", ts_link_cpy.pos, buf, ts_save_cpy_pg_pos, err);
	        yb = ya + ts_atoi(buf);  // add the height of the word
	        
	        ts_found.rc[n] = new IMG_RECT();
	        // Points become pixels at 72 per inch, truncated: x 144 at 300 dpi gives 600.
	        ts_found.rc[n].left =   (int)(xa * dpi / 72.0d);
	        ts_found.rc[n].top =    (int)(ya * dpi / 72.0d);
	        ts_found.rc[n].right =  (int)(xb * dpi / 72.0d);
	        ts_found.rc[n].bottom = (int)(yb * dpi / 72.0d);

	        // the match may span several lines, so get ready for the next word
	        ts_link_cpy = (TS_LINK) ts_link_cpy.next;
	      }

	      // start the next entry in the list of matches
	      ts_found.next = new TS_FOUND();
	      ts_found = (TS_FOUND) ts_found.next ;
			}

			// i equals j only while matching stayed in the first token; after a boundary,
			// ts_found_word already points at a later token and the next attempt starts there.
			if( j == i){
				// nothing matched from this token on, move to the next one
				ts_found_word = (TS_LINK)ts_found_word.next;
				if(null != ts_found_word){
					for(temp_ts_found_word = 0; temp_ts_found_word < ts_found_word.text.length && ts_found_word.text[temp_ts_found_word] != 0; temp_ts_found_word++ ); // keep track of length
				}
			}

		} while( (ts_found_word != null) || (ts_found_front != ts_found) );// we haven't finished searching the page
		ts_found = null;

		do{
			ts_next_word = (TS_LINK)ts_link.next;
			ts_link = null;
			ts_link = ts_next_word;
		} while ( ts_link != null );

		/* no match was found */
		err[0] = -42;
		return null;
	}

	private static int ts_strncmp(byte dst_str[], byte src_str[], int src_str_position, int count_of_chars){
		int tsi, tsj;
		
		if(src_str[src_str_position] == 0 )
			return 1; //fail
		
		for(tsi = 0, tsj = src_str_position; 
		tsi < count_of_chars && tsj < src_str.length && dst_str[tsi] == src_str[tsj];
		tsi++, tsj++);
		
		if ( tsi == count_of_chars )
			return 0;
	  return 1;

	}

	/**
	 * Copies the value after kwd, past spaces, '=' or newlines, up to CR, LF or NUL, truncated and
	 * NUL-terminated; a value starting with '%' is copied empty. If kwd is absent dst_str keeps
	 * its old contents. err[0] is -1 when the returned position is at or past PageEP.
	 */
	private static int ts_getkey(byte pbPage[], String kwd, int ts_src_str_pos, byte dst_str[], int PageEP, int err[]){
		int tsi;
		byte [] key;

		tsi = kwd.length(); // the length of the cmp string
		key = new byte[tsi+1];
		key[tsi]=0x00;
		kwd.getBytes(0, kwd.length(), key, 0);
		
		err[0] = 0;
		if ( PageEP > pbPage.length )
			PageEP = pbPage.length;
		for (; ts_src_str_pos < PageEP; ts_src_str_pos++){
			if ((pbPage[ts_src_str_pos] != key[0]) || (0 != ts_strncmp(key, pbPage, ts_src_str_pos, tsi)))
				continue;
			break;
		}
		if ( ts_src_str_pos <  PageEP ) {
			
			/* now just step through the strings to the correct location */
			while((ts_src_str_pos < pbPage.length) && (pbPage[ts_src_str_pos] != ' ') && (pbPage[ts_src_str_pos] != '=') && (pbPage[ts_src_str_pos] != '\n'))
				ts_src_str_pos++;
			while((ts_src_str_pos < pbPage.length) && ((pbPage[ts_src_str_pos] == ' ') || (pbPage[ts_src_str_pos] == '=') || (pbPage[ts_src_str_pos] == '\n')))
			  ts_src_str_pos++;
			tsi = 0;
			if((ts_src_str_pos < pbPage.length) && (pbPage[ts_src_str_pos] != '%'))
				while((ts_src_str_pos < pbPage.length) && (tsi < dst_str.length - 1) && (pbPage[ts_src_str_pos] != '\r') && (pbPage[ts_src_str_pos] != '\n') && (pbPage[ts_src_str_pos] != 0)){
					dst_str[tsi++] = pbPage[ts_src_str_pos++];
			  } // while

			dst_str[tsi] = 0;
		}
		
		if ( ts_src_str_pos >= PageEP )
		  err[0] = -1;
		
		return ts_src_str_pos;
	}

	/**
	 * The sign applies to the fraction too: "-12.5" gives -12.5. Other characters are not
	 * rejected.
	 */
	private static double ts_atoi(byte ts_pg_pos[]){
		int tsi;
		int bcurr = 0, sign = 1;
		
		tsi = 0; 
		for(; ts_pg_pos[tsi] != '.' && ts_pg_pos[tsi] != 0 && ts_pg_pos[tsi]!=' ' && ts_pg_pos[tsi]!= '\n'; tsi++){
			//at this level we handle the left of the decimal point
			if( ts_pg_pos[tsi] != '-' ) {
			  bcurr = (bcurr*10) + (ts_pg_pos[tsi] - '0');
			}
			else
			  sign = -1;
		}
		
		if(ts_pg_pos[tsi] == '.'){
			//at this level we handle the right of the decimal point
			double j = 0.1;
			double value = bcurr;
			for(tsi++; ts_pg_pos[tsi] != 0 && ts_pg_pos[tsi]!= ' '; tsi++){
				value = value + ((ts_pg_pos[tsi] - '0')*j);
				j = j * .1;
			}
		return (value * sign);
		}
		
		return ((double)bcurr * sign); 
	}

	private static int ts_add_link(TS_LINK new_link, byte ts_word[], double ts_keystring_xpos, double ts_keystring_ypos, int ts_link_position, double ts_ysize ){
		TS_LINK ts_link;
		
	    //Make sure each word is at the correct position within the touple: top to bottom, then left to right
		do /* prioritize the scan */
		{
			// The word goes in front of the first link lying lower than its y plus a quarter of
			// its height, otherwise at the end, so words within that tolerance count as one line
			// and keep page order, not x order. With ypos 100 and a quarter-height of 3, a link at
			// ys 102 is passed and one at ys 104 gets the word in front.
			if ( !(ts_keystring_ypos + ts_ysize > new_link.ys) &&
	        		!((new_link.ys == ts_keystring_ypos) && (ts_keystring_xpos > new_link.xs)) )
			{	// the word goes in front of the current one
				if((ts_link = new TS_LINK()) == null)
					return -1; /* failure */
				ts_link.text = new byte[255];
		    
				ts_link.xs = ts_keystring_xpos;
				ts_link.ys = ts_keystring_ypos;
				ts_link.pos = ts_link_position;
				ts_link.next = new_link;
				ts_link.prev = new_link.prev;
		    
		        // A token of 255 bytes or more keeps no NUL, so length scans stop at text.length.
		        System.arraycopy(ts_word, 0, ts_link.text, 0, 255);
				new_link.prev = ts_link;
				TS_LINK ts_prev = (TS_LINK)ts_link.prev;
				if ( ts_prev != null )
					ts_prev.next = ts_link;
				return 0;
			}
		
			//check the next one in our touple
			if ( new_link.next == null )
				break;
			
		} while ( (new_link = (TS_LINK)new_link.next) != null );

	    //create a link and add it to the end of the pile
		if((ts_link = new TS_LINK()) == null)
			return -1; /* failure */
		ts_link.text = new byte[255];
		
		ts_link.xs = ts_keystring_xpos;
		ts_link.ys = ts_keystring_ypos;
		ts_link.pos = ts_link_position;
		ts_link.next = null;
		ts_link.prev = new_link;

		System.arraycopy(ts_word, 0, ts_link.text, 0, 255);
		new_link.next = ts_link;

		return 0;
	}
	
	private static double ts_fabs(double dd){
		if( dd < 0 )
			dd *= -1;
		return dd;
	}
}
