/*
 * A plain EventObject rather than a CVEventImpl, so it has no arguments table and no consume flag.
 * It only carries an int id, which getID returns exactly as it was given at construction.
 */
package de.galranex.vip.contentviewer.event;

import java.util.EventObject;

public class IndexedSearchCriteriaSelectEvent extends EventObject {

		public static final int OKAY = 1;
        public static final int CANCEL = 2;
        public static final int SELECTCRITERIA = 3;
        public static final int SEARCHCRITERIA = 4;

        protected int event_id = 0;

        public IndexedSearchCriteriaSelectEvent(Object source, int event_id ) {
                super(source);
                this.event_id = event_id;
        }

        public int getID() {
                return event_id;
        }
}
