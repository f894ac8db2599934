/*
 * Builds a request container for one string command, carries it out either through the viewer's
 * servlet or by reading rubber stamp template files, and hands the result to the template manager
 * or the content manager. run picks the path: prepareEmptyContainer fills reloadContainer from the
 * current page and the viewer parameters on every path, then either retrieveContent sends it
 * through VeoReadingActions or retrieveRsTemplatePropFromFiles builds a container from files, and
 * mergeWithExistingContainer, setQueries or setHitPages consume the result. Index name, index
 * value, the get-next flag and the page range are read while the request is built, so their
 * setters must be called before run. Results reach the UI as events posted to CVEventDispatcher
 * under the applet key.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.annotation.RubberStampTemplate;
import de.galranex.vip.contentviewer.annotation.RubberStampTemplateManager;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.RubberStampReloadEvent;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.util.FileUtil;
import de.galranex.vip.veo.container.ContentContainer;

import java.net.URL;
import java.util.Properties;
import java.util.Vector;

/**
 * Runs one command per instance; the command string and template key are fixed at construction,
 * while the index and range fields can be changed through setters until run is called.
 */
public class ExpensiveLoadingActions extends VeoReloadActions {

    /**
     * Selects the branch in run, prepareEmptyContainer, mergeWithExistingContainer and
     * retrieveRsTemplatePropFromFiles; it is compared with equals, so a null command throws on the
     * first comparison in run, which the catch there prints.
     */
    private String cmd = "";
    private boolean reloadPage = false;
    /**
     * Request built by prepareEmptyContainer, replaced by a new container on each call, and the
     * object retrieveContent sends to the servlet.
     */
    ContentContainer reloadContainer = null;
    /**
     * Key passed to RubberStampTemplateManager.getTemplate by both single-template steps; the
     * returned template is dereferenced directly, so the key must name a template the manager
     * already holds.
     */
    private String attribute = "";
    /**
     * Page range sent only by the fallback branch of prepareEmptyContainer; -1 stays in the
     * request when the setters are never called.
     */
    private int startRange = -1;
    private int endrange = -1;
    /**
     * Report index criteria copied into the request only for the getHitPages command.
     */
    String indexValue = "";
    String indexName = "";
    /**
     * Asks for the next buffer of index hits instead of the first, and also makes setHitPages
     * advance one page instead of resetting to the first hit.
     */
    boolean getNext = false;

    private boolean debug = true;

    /**
     * reloadPage goes to the superclass as well as to this class's own field; abstractPage is the
     * page whose number and template manager every command reads.
     */
    public ExpensiveLoadingActions(String cmdGiven, Manager givenManager, AbstractPage givenAbstractPage, String attribute, boolean reloadPage) {
        super(givenManager, givenAbstractPage, reloadPage);

        abstractPage = givenAbstractPage;
        cmd = cmdGiven;
        this.reloadPage = reloadPage;
        this.attribute = attribute;

    }

    /**
     * run
     */
    public void run() {
        if (debug)
            System.out.println("ExpensiveLoadingActions:run() enter");
        // Any exception along the way is printed, run then logs that it is leaving, and nothing is
        // delivered for that command.
        try {
            // Both template commands take the same steps here; how they differ is decided inside
            // the called methods, which test cmd again.
            if (cmd.equals("loadRubberstampTemplateList")) {
                prepareEmptyContainer(cmd);
                ContentContainer tmpContainer = retrieveRsTemplatePropFromFiles();
                mergeWithExistingContainer(tmpContainer);
            } else if (cmd.equals("loadRubberstampTemplate")) {
                prepareEmptyContainer(cmd);
                ContentContainer tmpContainer = retrieveRsTemplatePropFromFiles();
                mergeWithExistingContainer(tmpContainer);
            } else if (cmd.equals("fetchQueries")) {
                prepareEmptyContainer(cmd);
                ContentContainer tmpContainer = retrieveContent();
                setQueries(tmpContainer);
            } else if (cmd.equals("getHitPages")) {
                prepareEmptyContainer(cmd);
                ContentContainer tmpContainer = retrieveContent();
                setHitPages(tmpContainer);
            } else {
                // Remaining commands, such as the audit entries, only send the request; the
                // returned container is not used.
                prepareEmptyContainer(cmd);
                retrieveContent();
            }
        } catch (Exception someException) {
            someException.printStackTrace(System.out);
        }
        if (debug)
            System.out.println("ExpensiveLoadingActions:run() leaving");
    }

    /**
     * Every branch sets start, end and current page to the page now shown, so a request always
     * covers one page; with page 7 displayed all three values are 7.
     */
    public void prepareEmptyContainer(String cmd) {
        reloadContainer = new ContentContainer();
        String contentID = getManager().getContentViewerParameters().getVeoObjectId();
        int pageNumber = abstractPage.getPage();
        if (cmd.equals("loadRubberstampTemplateList")) {
            reloadContainer.setStartPage(pageNumber);
            reloadContainer.setEndPage(pageNumber);
            reloadContainer.setCurrentPage(pageNumber);
            reloadContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
            reloadContainer.setContentID(contentID);
            // rubber stamp template list request
            reloadContainer.setCommand(204);
        } else if (cmd.equals("loadRubberstampTemplate")) {
            // Template id is looked up through the attribute key before the request is built, so
            // an unknown key fails here and the exception reaches the catch in run.
            String templateID = abstractPage.getRubberStampTemplateManager().getTemplate(attribute).getID();
            reloadContainer.setStartPage(pageNumber);
            reloadContainer.setEndPage(pageNumber);
            reloadContainer.setCurrentPage(pageNumber);
            reloadContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
            reloadContainer.setContentID(contentID);
            // single rubber stamp template request
            reloadContainer.setCommand(206);
            reloadContainer.setRSTemplateID(templateID);
            System.out.println("reloadContainer.getRSTemplateID() =  " + reloadContainer.getRSTemplateID());
        } else if (cmd.equals("fetchQueries")) {
            if (debug)
                System.out.println("ExpensiveLoadingActions::prepareEmptyContainer() - KCMD_GET_REPORT_INDEX_PQUERY_LIST ");

            reloadContainer.setStartPage(pageNumber);
            reloadContainer.setEndPage(pageNumber);
            reloadContainer.setCurrentPage(pageNumber);
            reloadContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
            reloadContainer.setContentID(contentID);
            // The query list request carries only the page and object identifiers, no index
            // criteria.
            reloadContainer.setCommand(1100);
        } else if (cmd.equals("getHitPages")) {
            if (debug)
                System.out.println("ExpensiveLoadingActions::prepareEmptyContainer() - CMD_GET_REPORT_INDEX_PAGE_LIST ");

            reloadContainer.setStartPage(pageNumber);
            reloadContainer.setEndPage(pageNumber);
            reloadContainer.setCurrentPage(pageNumber);
            reloadContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
            reloadContainer.setContentID(contentID);
            reloadContainer.setCommand(1101);
            // Criteria come from setIndexName and setIndexValue, which must have been called
            // before run; the defaults are empty strings.
            reloadContainer.setReportIndexName(getIndexName());
            reloadContainer.setReportIndexCriteriaValue(getIndexValue());
            System.out.println("Setting Criteria = "+reloadContainer.getReportIndexName()+" / "+reloadContainer.getReportIndexValue());
            // The get-next flag goes with the request, so the server and setHitPages see the same
            // choice.
            reloadContainer.setNextBufferReportIndexHitsRequested(isGetNext());
        } else {
            reloadContainer.setStartPage(pageNumber);
            reloadContainer.setEndPage(pageNumber);
            reloadContainer.setCurrentPage(pageNumber);
            reloadContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
            reloadContainer.setContentID(contentID);
            // Range from setStartRange and setEndrange, -1 for either value that was never set.
            reloadContainer.setPageRangeStart(getStartRange());
            reloadContainer.setPageRangeEnd(getEndrange());

            // audit entry commands: view, print, email
            if (cmd.equals("auditEntryViewObject")) {
                reloadContainer.setCommand(502);
            } else if (cmd.equals("auditEntryPrintObject")) {
                reloadContainer.setCommand(500);
            } else if (cmd.equals("auditEntryEmailObject")) {
                reloadContainer.setCommand(501);
            }
        }
    }

    /**
     * Routes a file-built container to the single-template or list handler by cmd; other commands
     * do nothing here, and the result is false in every case.
     */
    public boolean mergeWithExistingContainer(ContentContainer newContainer) {
        if (debug)
            System.out.println("ExpensiveLoadingActions:mergeWithExistingContainer() Entering ");
        if (cmd.equals("loadRubberstampTemplate")) {
            processRubberStampTemplate(newContainer);
        } else if (cmd.equals("loadRubberstampTemplateList")) {
            showRubberStampTemplateList(newContainer.getRsTemplatePropList());
        }

        if (debug)
            System.out.println("ExpensiveLoadingActions:mergeWithExistingContainer() Leaving ");

        return false;
    }

    public ContentContainer retrieveContent() {
        ContentContainer thisContainer = null;
        if (debug)
            System.out.println("ExpensiveLoadingActions:retrieveContent() Entering ");

        // The servlet address comes from the viewer parameters, so every server command goes to
        // the same endpoint.
        URL servletUrl = getManager().getContentViewerParameters().getVeoURL();

        thisContainer = VeoReadingActions.readContentContainer(servletUrl, reloadContainer, getManager());
        if (debug)
            System.out.println("ExpensiveLoadingActions :: retrieveContent() Leaving ");
        // A null reply becomes an empty container, so setQueries and setHitPages always get an
        // object to read from.
        if (thisContainer == null) {
            thisContainer = new ContentContainer();
        }
        return thisContainer;
    }

        /**
         * Builds the template container from local property files under a fixed path prefix
         * instead of asking the server; reloadContainer is not used here.
         */
        public ContentContainer retrieveRsTemplatePropFromFiles() {

            final String FILE_PREFIX = "c:/otviewer/rubberstamp_template_";
            if (debug)
                System.out.println("ExpensiveLoadingActions:retrieveRsTemplatePropFromFiles() "+
                                   " cmd = " + cmd + ", FILE_PREFIX = " + FILE_PREFIX);
            ContentContainer cc = new ContentContainer();
            if (cmd.equals("loadRubberstampTemplateList")) {
                cc.setCommand(204);
                Vector rsTemplatePropList = new Vector();
                // Reads numbered files from 0 up to at most 29 and stops at the first missing one:
                // with files 0, 1 and 2 present and 3 absent the list has three entries, even if
                // file 4 exists.
                for (int i=0; i<30; i++) {
                    Properties prop = FileUtil.createPropFromFile(FILE_PREFIX + Integer.toString(i)+".dat");
                    if (prop == null)
                        break;
                    else
                        rsTemplatePropList.add(prop);
                }
                cc.setRsTemplatePropList(rsTemplatePropList);
                if (debug)
                    System.out.println("ExpensiveLoadingActions:retrieveRsTemplatePropFromFiles() rsTemplatePropList = "+rsTemplatePropList.toString());
                if (debug)
                    System.out.println("ExpensiveLoadingActions :retrieveRsTemplatePropFromFiles() Leaving 1");
                return cc;
            }
            // File names for one template are derived from its name: the base file, an image file,
            // up to five text files and a raw image data file.
            if (cmd.equals("loadRubberstampTemplate")) {
                cc.setCommand(206);
                // RubberStamp
                String templateID = abstractPage.getRubberStampTemplateManager().getTemplate(attribute).getID();
                cc.setRSTemplateID(templateID);
                // see ExpensiveLoadingActions.prepareEmptyContainer()
                String templateName = abstractPage.getRubberStampTemplateManager().getTemplate(attribute).getName();
                if (debug)
                    System.out.println("ExpensiveLoadingActions:retrieveRsTemplatePropFromFiles() "+
                                       "templateName = " + templateName +", templateID = " + templateID);

                // The base properties are stored even when the file was missing.
                Properties prop = FileUtil.createPropFromFile(FILE_PREFIX + templateName + ".dat");
                cc.setRsTemplateProp(prop);

                if (debug)
                    System.out.println("ExpensiveLoadingActions:retrieveRsTemplatePropFromFiles() RsTemplateProp = "+
                                       prop.toString());
                Properties propImage = FileUtil.createPropFromFile(FILE_PREFIX + templateName + "_image.dat");
                cc.setRsTemplateImageProp(propImage);

                if (debug)
                    System.out.println("ExpensiveLoadingActions:retrieveRsTemplatePropFromFiles() RsTemplateImageProp = "+
                                       propImage);
                // Each of the five text slots is optional; missing files are skipped and the rest
                // keep their order, so with text_0 and text_2 present the list holds two entries.
                Vector textPropList = new Vector();
                Properties propText0 = FileUtil.createPropFromFile(FILE_PREFIX + templateName + "_text_0.dat");
                if (propText0 != null)
                    textPropList.add(propText0);
                Properties propText1 = FileUtil.createPropFromFile(FILE_PREFIX + templateName + "_text_1.dat");
                if (propText1 != null)
                    textPropList.add(propText1);
                Properties propText2 = FileUtil.createPropFromFile(FILE_PREFIX + templateName + "_text_2.dat");
                if (propText2 != null)
                    textPropList.add(propText2);
                Properties propText3 = FileUtil.createPropFromFile(FILE_PREFIX + templateName + "_text_3.dat");
                if (propText3 != null)
                    textPropList.add(propText3);
                Properties propText4 = FileUtil.createPropFromFile(FILE_PREFIX + templateName + "_text_4.dat");
                if (propText4 != null)
                    textPropList.add(propText4);
                cc.setRsTemplateTextPropList(textPropList);
                if (debug)
                    System.out.println("ExpensiveLoadingActions:retrieveRsTemplatePropFromFiles() textPropList = "+textPropList.toString());
                // Raw image bytes are stored only when the file gave a non-empty array; otherwise
                // the container keeps its default image data.
                byte[] bytes = FileUtil.createByteArrayFromFile(FILE_PREFIX + templateName + "_image_data.dat");
                if (bytes != null && bytes.length > 0)
                    cc.setRsTemplateImageData(bytes);
                if (debug)
                    if (bytes != null && bytes.length > 0)
                        System.out.println("ExpensiveLoadingActions:retrieveRsTemplatePropFromFiles() RsTemplateImage bytes length = "+
                                           bytes.length);
                    else
                        System.out.println("ExpensiveLoadingActions:retrieveRsTemplatePropFromFiles() NO RsTemplateImage bytes");
            }
            // Any command other than the two template names gets back an empty container with no
            // command set.
            if (debug)
                System.out.println("ExpensiveLoadingActions :retrieveRsTemplatePropFromFiles() Leaving 2");
            return cc;
        }


    /**
     * showRubberStampTemplateList
     */
    protected void showRubberStampTemplateList(Vector templateList) {
        if (debug)
            System.out.println("Entering ExpensiveLoadingActions :: showRubberStampTemplateList(Vector myList) " + templateList.size());

        RubberStampTemplateManager rstm = abstractPage.getRubberStampTemplateManager();

        int i = 0;
        RubberStampTemplate rTemp = null;
        Properties props = null;
        // Templates are added in list order, which is the file number order from
        // retrieveRsTemplatePropFromFiles.
        for (i = 0; i < templateList.size(); i++) {
            props = (Properties) templateList.elementAt(i);
            rTemp = new RubberStampTemplate(props);
            System.out.println("RubberStampName  = " + rTemp.getName());
            rstm.addTemplateByName(rTemp);
        }

        CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                new RubberStampReloadEvent(this, templateList, 315));

        if (debug)
            System.out.println("Leaving ExpensiveLoadingActions :: showRubberStampTemplateList(Vector myList) ");
    }

    /**
     * processRubberStampTemplate
     */
    protected void processRubberStampTemplate(ContentContainer newContainer) {
        if (debug)
            System.out.println("Entering ExpensiveLoadingActions :: processRubberStampTemplate(Vector myList) ");
        Properties prop = newContainer.getRsTemplateProp();
        Vector textProps = newContainer.getRsTemplateTextPropList();
        Properties imageProps = newContainer.getRsTemplateImageProp();
        byte[] imageData = newContainer.getRsTemplateImageData();

        RubberStampTemplate rst = null;
        RubberStampTemplateManager rstm = abstractPage.getRubberStampTemplateManager();

        try {
            rst = rstm.getTemplate(attribute);
            rstm.setActiveTemplate(attribute);
            rst.setProperties(prop);

            // Texts are added one by one in list order; a missing list means no texts are added.
            if (textProps != null) {
                Properties tempProp = null;
                for (int j = 0; j < textProps.size(); j++) {
                    tempProp = (Properties) textProps.elementAt(j);
                    rst.addRubberStampText(tempProp);
                }
            }

            rst.setImage(imageData);
            rst.setImageProperties(imageProps);
            rst.setUserName(newContainer.getUserName());
        } catch (Exception excp) {
            excp.printStackTrace(System.out);
        }

        // The reload event is posted even when filling the template failed, so listeners are
        // notified either way.
        CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                new RubberStampReloadEvent(this, newContainer.getRsTemplatePropList(), 316));

        if (debug)
            System.out.println("Leaving ExpensiveLoadingActions :: processRubberStampTemplate(Vector myList) ");
    }

    public int getEndrange() {
        return endrange;
    }

    public int getStartRange() {
        return startRange;
    }

    public void setEndrange(int endRange) {
        endrange = endRange;
    }

    public void setStartRange(int startRange) {
        this.startRange = startRange;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getIndexValue() {
        return indexValue;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public boolean isGetNext() {
        return getNext;
    }

    public void setGetNext(boolean getNext) {
        this.getNext = getNext;
    }

    public void setIndexValue(String indexValue) {
        this.indexValue = indexValue;
    }

    /**
     * Acts only when the manager is a ContentManager: the query list from the reply is stored on
     * the document before the criteria dialog is shown, so the dialog can offer those queries.
     */
    public void setQueries(ContentContainer tmpCont) {
        Properties pTemp = tmpCont.getReportIndexPQueryList();
        if(manager instanceof ContentManager) {
            ContentManager cManager = (ContentManager) manager;
            cManager.getDocument().setQueries(pTemp);
            cManager.showCriteriaDialogBox();
        }
    }

    /**
     * Acts only for a ContentManager. On a first request the page number list replaces the
     * document's list, the position is reset and the view jumps to the first hit. On a next-buffer
     * request the new list replaces the old one, the view moves on one hit, and UI and cursor
     * events are posted.
     */
    public void setHitPages(ContentContainer tmpCont) {
        Vector vTemp = tmpCont.getReportIndexPageNumberList();
        if(manager instanceof ContentManager) {
            ContentManager cManager = (ContentManager) manager;
            if(!isGetNext())  {
                cManager.getDocument().setPageNumberVector(vTemp);
                cManager.getDocument().resetPosition();
                cManager.goToFirstPage();
            } else {
                cManager.getDocument().setPageNumberVector(vTemp);
                cManager.gotoNextPage();
                CVEventDispatcher.getInstance().generateAction(getAppletKey(),new UIEvent(this));
                // 0 = default cursor
                CVEventDispatcher.getInstance().generateAction(getAppletKey(),new CursorEvent(this, 0));
            }
        }
    }
}
