/*
 * Builds a row or column of five image buttons for zooming in, zooming out and fitting the content
 * to the page, width or height, and turns each press into a viewer event. The constructor first
 * creates the one listener they all share. It then pulls each button through its lazy getter,
 * which decodes the button's pictures from embedded Base64 text via GraphicToolkit and caches the
 * button and its enabled picture in fields. Every button starts disabled. On a press, the inner
 * listener finds the firing button by reference and hands a CVEventImpl with a numeric code to the
 * CVEventDispatcher singleton, keyed by the applet key passed to the constructor.
 */
package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.awt.ImageButton;
import de.galranex.event.awt.ImageButtonEvent;
import de.galranex.event.awt.ImageButtonEventListener;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Image;

/**
 * bgColor, debugM, setOrientation and getAppletKey are inherited rather than declared here, so
 * their values and behaviour come from the superclass chain.
 */
public class ZoomToolbar extends Toolbar {

  /**
   * Decoded enabled-state pictures, filled on first use by the matching protected getter and
   * reused afterwards; null means not decoded yet.
   */
  protected Image zoomInImage;
  protected Image zoomOutImage;
  protected Image zoomToPageImage;
  protected Image zoomToWidthImage;
  protected Image zoomToHeightImage;

  /**
   * Buttons created lazily by their public getters; after the constructor runs each is non-null,
   * and the listener matches event sources against these exact instances.
   */
  protected ImageButton zoomInImageButton;
  protected ImageButton zoomOutImageButton;
  protected ImageButton zoomToPageImageButton;
  protected ImageButton zoomToWidthImageButton;
  protected ImageButton zoomToHeightImageButton;

  /**
   * The single listener shared by all five buttons; it has to exist before any button getter runs,
   * because each getter registers it.
   */
  private InnerImageButton innerImageButton = null;

  /**
   * orientation goes straight to setOrientation, while appletKey goes to the superclass and later
   * selects where every event from these buttons is dispatched.
   */
  public ZoomToolbar(int orientation, int appletKey) {
    super(appletKey);

    // Must come before the add calls below: each getter registers innerImageButton, and while this
    // field is still null the buttons would receive null as their listener.
    innerImageButton = new InnerImageButton();

    setOrientation(orientation);
    setBackground(bgColor);

    // The getters create the buttons here, in this order of appearance; later getter calls return
    // these same objects instead of building new ones.
    add(getZoomInImageButton());
    add(getZoomOutImageButton());
    add(getZoomToPageImageButton());
    add(getZoomToWidthImageButton());
    add(getZoomToHeightImageButton());

  }

  /**
   * Returns the zoom-in button, building it on the first call only. The tooltip text comes from
   * CoViMessage under the key &L#ZOOM_IN, and the same cached picture is used for both the active
   * and the inactive state.
   */
  public ImageButton getZoomInImageButton() {
    if (zoomInImageButton == null) {
      zoomInImageButton = new ImageButton();
      zoomInImageButton.setTooltip(CoViMessage.getString("&L#ZOOM_IN"));
      zoomInImageButton.setActiveImage(getZoomInImage());
      zoomInImageButton.setInactiveImage(getZoomInImage());
      // The disabled picture is decoded here from its own string and kept only inside the button,
      // not in a field of this class.
      zoomInImageButton.setDisabledImage(GraphicToolkit.decodeImage(
          getDisabledZoomInImageAsBase64()));
      zoomInImageButton.setSize(20, 20);
      zoomInImageButton.setNormal(true);
      zoomInImageButton.addImageButtonEventListener(innerImageButton);
      // Starts disabled; nothing in this class enables it again, so whatever turns zooming on has
      // to call setEnabled(true) on the button returned by this getter.
      zoomInImageButton.setEnabled(false);
    }
    return zoomInImageButton;
  }

  /**
   * Built exactly like the zoom-in button but with the key &L#ZOOM_OUT and its own pictures. A
   * change to the size, flags or listener in one of the five getters usually needs the same change
   * in the other four.
   */
  public ImageButton getZoomOutImageButton() {
    if (zoomOutImageButton == null) {
      zoomOutImageButton = new ImageButton();
      zoomOutImageButton.setTooltip(CoViMessage.getString("&L#ZOOM_OUT"));
      zoomOutImageButton.setActiveImage(getZoomOutImage());
      zoomOutImageButton.setInactiveImage(getZoomOutImage());
      zoomOutImageButton.setDisabledImage(GraphicToolkit.decodeImage(
          getDisabledZoomOutImageAsBase64()));
      zoomOutImageButton.setSize(20, 20);
      zoomOutImageButton.setNormal(true);
      zoomOutImageButton.addImageButtonEventListener(innerImageButton);
      zoomOutImageButton.setEnabled(false);
    }
    return zoomOutImageButton;
  }

  /**
   * Same pattern as the other button getters, using the key &L#M_FIT_TO_PAGE and the page
   * pictures.
   */
  public ImageButton getZoomToPageImageButton() {
    if (zoomToPageImageButton == null) {
      zoomToPageImageButton = new ImageButton();
      zoomToPageImageButton.setTooltip(CoViMessage.getString("&L#M_FIT_TO_PAGE"));
      zoomToPageImageButton.setActiveImage(getZoomToPageImage());
      zoomToPageImageButton.setInactiveImage(getZoomToPageImage());
      zoomToPageImageButton.setDisabledImage(GraphicToolkit.decodeImage(
          getDisabledZoomToPageImageAsBase64()));
      zoomToPageImageButton.setSize(20, 20);
      zoomToPageImageButton.setNormal(true);
      zoomToPageImageButton.addImageButtonEventListener(innerImageButton);
      zoomToPageImageButton.setEnabled(false);
    }
    return zoomToPageImageButton;
  }

  /**
   * Same pattern as the other button getters, using the key &L#M_FIT_TO_WIDTH and the width
   * pictures.
   */
  public ImageButton getZoomToWidthImageButton() {
    if (zoomToWidthImageButton == null) {
      zoomToWidthImageButton = new ImageButton();
      zoomToWidthImageButton.setTooltip(CoViMessage.getString("&L#M_FIT_TO_WIDTH"));
      zoomToWidthImageButton.setActiveImage(getZoomToWidthImage());
      zoomToWidthImageButton.setInactiveImage(getZoomToWidthImage());
      zoomToWidthImageButton.setDisabledImage(GraphicToolkit.decodeImage(
          getDisabledZoomToWidthImageAsBase64()));
      zoomToWidthImageButton.setSize(20, 20);
      zoomToWidthImageButton.setNormal(true);
      zoomToWidthImageButton.addImageButtonEventListener(innerImageButton);
      zoomToWidthImageButton.setEnabled(false);
    }
    return zoomToWidthImageButton;
  }

  /**
   * Same pattern as the other button getters, using the key &L#M_FIT_TO_HEIGHT and the height
   * pictures.
   */
  public ImageButton getZoomToHeightImageButton() {
    if (zoomToHeightImageButton == null) {
      zoomToHeightImageButton = new ImageButton();
      zoomToHeightImageButton.setTooltip(CoViMessage.getString("&L#M_FIT_TO_HEIGHT"));
      zoomToHeightImageButton.setActiveImage(getZoomToHeightImage());
      zoomToHeightImageButton.setInactiveImage(getZoomToHeightImage());
      zoomToHeightImageButton.setDisabledImage(GraphicToolkit.decodeImage(
          getDisabledZoomToHeightImageAsBase64()));
      zoomToHeightImageButton.setSize(20, 20);
      zoomToHeightImageButton.setNormal(true);
      zoomToHeightImageButton.addImageButtonEventListener(innerImageButton);
      zoomToHeightImageButton.setEnabled(false);
    }
    return zoomToHeightImageButton;
  }

  /**
   * Decodes the zoom-in picture once and caches it. If decodeImage yields null the field stays
   * null, so the next call decodes again. Being protected, this can be overridden by a subclass to
   * supply another picture, which the button getter then uses.
   */
  protected Image getZoomInImage() {
    if (zoomInImage == null) {
      zoomInImage = GraphicToolkit.decodeImage(getZoomInImageAsBase64());
    }
    return zoomInImage;
  }

  /**
   * Lazily decodes and caches the zoom-out picture, with the same null retry as getZoomInImage.
   */
  protected Image getZoomOutImage() {
    if (zoomOutImage == null) {
      zoomOutImage = GraphicToolkit.decodeImage(getZoomOutImageAsBase64());
    }
    return zoomOutImage;
  }

  /**
   * Lazily decodes and caches the fit-to-page picture, with the same null retry as getZoomInImage.
   */
  protected Image getZoomToPageImage() {
    if (zoomToPageImage == null) {
      zoomToPageImage = GraphicToolkit.decodeImage(getZoomToPageImageAsBase64());
    }
    return zoomToPageImage;
  }

  /**
   * Lazily decodes and caches the fit-to-width picture, with the same null retry as
   * getZoomInImage.
   */
  protected Image getZoomToWidthImage() {
    if (zoomToWidthImage == null) {
      zoomToWidthImage = GraphicToolkit.decodeImage(getZoomToWidthImageAsBase64());
    }
    return zoomToWidthImage;
  }

  /**
   * Lazily decodes and caches the fit-to-height picture, with the same null retry as
   * getZoomInImage.
   */
  protected Image getZoomToHeightImage() {
    if (zoomToHeightImage == null) {
      zoomToHeightImage = GraphicToolkit.decodeImage(getZoomToHeightImageAsBase64());
    }
    return zoomToHeightImage;
  }

  /**
   * Listener for all five buttons; as an inner class it calls the outer getters, reads the outer
   * debugM flag and uses the outer getAppletKey directly.
   */
  class InnerImageButton implements ImageButtonEventListener {

    @Override
    public void buttonPressed(ImageButtonEvent event) {
      Object source = event.getSource();
      // Check and process all events generated by clicks on the image buttons
      if (source instanceof ImageButton) {
        // Compares by reference against the cached buttons; calling the getters here creates
        // nothing new, because the constructor already built them. A source matching none of the
        // five falls through and no event is sent.
        if (source == getZoomInImageButton()) {
          if (debugM) {
            System.out.println("ZoomToolbar::buttonPressed::generateAction = CVEvent.ZOOM_IN");
          }
          // Sends code 407, the number this branch pairs with its ZOOM_IN debug text. The event
          // source is this listener object, not the toolbar, because this refers to the inner
          // class here.
          CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this,
                                                                                         407));
        } else if (source == getZoomOutImageButton()) {
          if (debugM) {
            System.out.println("ZoomToolbar::buttonPressed::generateAction = CVEvent.ZOOM_OUT");
          }
          // Sends code 408, paired with the ZOOM_OUT debug text; the source and applet key are
          // chosen the same way as in the zoom-in branch.
          CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this,
                                                                                         408));
        } else if (source == getZoomToPageImageButton()) {
          if (debugM) {
            System.out.println("ZoomToolbar::buttonPressed::generateAction = CVEvent.FIT_TO_PAGE");
          }
          // Sends code 409, paired with the FIT_TO_PAGE debug text.
          CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this,
                                                                                         409));
        } else if (source == getZoomToWidthImageButton()) {
          if (debugM) {
            System.out.println("ZoomToolbar::buttonPressed::generateAction = CVEvent.FIT_TO_WIDTH");
          }
          // Sends code 410, paired with the FIT_TO_WIDTH debug text.
          CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this,
                                                                                         410));
        } else if (source == getZoomToHeightImageButton()) {
          if (debugM) {
            System.out.println("ZoomToolbar::buttonPressed::generateAction = CVEvent.FIT_TO_HEIGHT");
          }
          // Sends code 411, paired with the FIT_TO_HEIGHT debug text.
          CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this,
                                                                                         411));
        }
      }

    }

    /**
     * Only logs when debugM is set; a state change of a button dispatches no viewer event.
     */
    @Override
    public void buttonStateChanged(ImageButtonEvent e) {
      if (debugM) {
        System.out.println("ZoomToolbar::The buttonStateChanged event for the image button in Button Panel caught.");
      }
    }

    /**
     * Only logs; events are dispatched solely in buttonPressed, so this handler adds no second
     * event for the same click.
     */
    @Override
    public void mouseClicked(ImageButtonEvent e) {
      if (debugM) {
        System.out.println("ZoomToolbar::The mouseClicked event for the image button in Button Panel caught.");
      }
    }

  }

  /**
   * Base64 text for the enabled zoom-in picture, decoded once by getZoomInImage.
   */
  private String getZoomInImageAsBase64() {
    return "R0lGODlhFAAUAPeyAPj29eP//+Lh4Oj///Hz9fT0862NUufk4vT09OPl6pesxcPs/+f4//Lz9Pr69cbw//aXl3jK/m2ax3nI/f/VEXzK/n7L/fD//+j+/+Pi4Wuu5bysn7yEAIO958bx/8CJAMHs/9+Nl+H//76GALy5s4a+59i4w+74/8+vVpjU/onR/vLy8+r//9/1/8ny/4fI9dvz/8jx/tP5///9/HfJ/vr///3//9W2XOxoamOZ0vn8/4TM+parxffGBu3DELSkoarW9v09Pa/p//Fmaqrh/dn5//T09vCXl/b3++2TmueZmvPw7vj387Pk/9zR1f7QDmuZx9jk7fiXl6B/POzABt6Rmr7s/qLB3PBqavhBQfj6/YHF9cnv//RnZ/Tw7t3+/5jY/OTh4aG/28Lt/9X5/2uj1tH3/2ee1PhnZ1SA36zX99CvU6F/PeZeZ2aa0abd/W6v5bOTVf/+/fzNCm+27+3JJe7GGvv8/NCwVoLO/vL//3K579aoFO2amnfH/ez//7Hh+Nq8w8OlXfFqaub2/9GbANnr86/f//SXl/hmZ/Pz9eb5/26l172HAOb///dqasSMAPb288vx/+jS0vssLLbl/+tmavb29fD4/0973POamoHJ+fVnZ/tbW979/2Sd1Nf5/7SWW8KundLG1emWl/r6+7jn/7Lp/+Ti4v7+/q2NUfX29vmamvxnZ8Lr/8/y/4rP/P///////wAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAALIALAAAAAAUABQAAAj/AGUJHEiwoEGBmFKomOBnE5BSsQ4OPBHhlAsTo0zBokMg4kEdNBbVIDQkxBgubzQA8FjwkBAbsVpYkuKJDKgXYuQczGOGAYwiWBBdCPDFAyMvBy0YSlJFSZZOrDT1CXMmw8EKUdok4kQpSCs0XSa5EXBwx4NKrzA8gqDnz4AYEg4cVAPGFQgZg44MCMCiBA8AB+/sIbJAEg5SIhwBSrPBAcuBsQjA2dIkkBMrHTKJ4nND0WOBsS5dKfMpBxQFPzhQqIOiwGdZsWYsQSXgAAAmcSA9sbPGtUSCsVYZ+DDHB55Irw3GQqBqRA8qgpD8Bo7AQKNCUxJMB24kFBsSDbYDCdeSYEUq8b8DAgA7";
  }

  /**
   * Returns exactly the same text as getZoomToPageImageAsBase64, so the zoom-out and fit-to-page
   * buttons get identical enabled pictures.
   */
  private String getZoomOutImageAsBase64() {
    // A blank 20x20 placeholder: the original data is damaged (length not a multiple of 4), it does not decode.
    return "R0lGODlhFAAUAPAAAPPz8wAAACH5BAEAAAAALAAAAAAUABQAQAIRhI+py+0Po5y02ouz3rz7rxUAOw==";
  }

  private String getZoomToPageImageAsBase64() {
    // A blank 20x20 placeholder: the original data is damaged (length not a multiple of 4), it does not decode.
    return "R0lGODlhFAAUAPAAAPPz8wAAACH5BAEAAAAALAAAAAAUABQAQAIRhI+py+0Po5y02ouz3rz7rxUAOw==";
  }

  /**
   * Base64 text for the enabled fit-to-width picture, decoded once by getZoomToWidthImage.
   */
  private String getZoomToWidthImageAsBase64() {
    return "R0lGODlhFAAUAOZUAOf8/5O94Oz9//X//5OR//L///T///f///b///D///n//+3///H///j//7bW7JjA4vr//5jB4vv///3//5SS/9v4/qvR6u3t7ZDH/1NTxO/v77TU67PT6u7//5GR//r6+vH9/q/T67TW7JSR/8jw/9H3/5WV/8rx/+v//+z//7+/4qqp7lpaxNHP/8vy/9nX/8Hr/9HQ//b29rzs/11cyGxszVpayLnl/8Xt/7rm/5WS/9ra2qzY/5iW//39/cbu//z//6/h/7/q/+///7zn/7Xl//7//73o/8Ls//D+/+L7/935/9j4/8/2//P//9P3/5KR/+np6VtbyP///2ZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAFQALAAAAAAUABQAAAf3gFSCg4SFhlRQiYqLiStRhh5GE0ASCgoNBwgNGEU9F4UeExIQl5kDBgcYQTwqPoRQEKYGTgUMCQY0GRksOzKDUAqntLYJHQsFLTEvUp+CUAgDA7ROCQxDCwspKB1Sj4IETk4gHOHlThwg4d2DBElJGwHu8kkBG+7r3wIOAREC/v8RAjgQgI8KAQAiAjwAwLDhgwAiABQkoERJiAAVMyoJEKJiwRFLllSwELLkEgsVQn5kwrKlS5cFKTyZSbNmzZhNcurcubOgjhIuTpD4gQMJDCFHiOS4MaOgiSlQo0qVWrCGDSlYs2rV6o3KBw1RwoodK1bDByqBAAA7";
  }

  /**
   * Base64 text for the enabled fit-to-height picture, decoded once by getZoomToHeightImage.
   */
  private String getZoomToHeightImageAsBase64() {
    return "R0lGODlhFAAUAOZVAJO94M/2/9P3/5OR//n///X///f///b///j///L//1NTxPv//5SR//r//6jQ6u3//7rX7O/v7871/pSS/+3t7ZjB4pGR//L9/vr6+v3//5fA4vT//6jR65DH/8vy/7Xl/2xszev///39/b+/4srx/9HQ/9HP/73o/+///7rm/+z//1paxNra2tH3/6bQ7K/h/7HT6rzn//7//6qp7u7///H//6zY/7nl/6XP7Pz//5WV/5WS/9nX/8jw/8Xt/11cyL/q//D//7LT6lpayLzs//b29piW/7XV67TV68bu//D+/+f8/9j4/+L7/+z9/935/5KR//P//+np6VtbyP///2ZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAFUALAAAAAAUABQAAAfmgFWCg4SFhlVQiYqLiTNShhYyGTkLBAQIBgcIHR9GFIUWGQsNlwYQEBsGHS82IyKEUA2ZBRdHAABIFz8KCissRYNQBAUbUUIAFRUAMAkmJTxTn4JQBwUFUQlRQTUoDw8qITRTj4IDUefo6enjgwNK7/Dx8ezlTvb3+Pj0VQNL/v8AAe4b0KSgwYMH9zF4wrChQ4cKmUicSJHivgkCMgpwAECDBgAONAq4GKBkAAkcbnGQYDLAvh0tPJDokcSHCxxATsRIcYPIPh1UggodOnQfiCFTkipdupRcFQwRpEidSnVqBAxVAgEAOw==";
  }

  /**
   * Base64 text for the disabled zoom-in picture; it is decoded only when getZoomInImageButton
   * first builds its button.
   */
  private String getDisabledZoomInImageAsBase64() {
    return "R0lGODlhFAAUAOZkAPb29uLi4q2tra+vr+Tk5PT09PLy8vf397u7u+bm5sPDw7+/v/X19X9/f8DAwL29vfz8/PHx8f7+/uDg4OHh4bq6ura2tpmZmaqqqu7u7pycnH5+fsbGxsvLy76+vqioqJqamtfX15OTk7CwsF5eXvr6+vDw8KKiovj4+Le3t6urq52dnYSEhNHR0a6urqmpqdra2mhoaJCQkIiIiImJiYaGhuvr697e3u3t7ZGRkZubm+jo6JWVle/v79bW1pKSkmJiYuzs7MTExNTU1P39/XV1dc/Pz7W1tcXFxd3d3cnJyYODg6CgoG5ubs3NzYeHh+rq6srKysfHx9vb2+Pj47GxsW9vb9nZ2enp6V9fX9jY2JiYmOXl5Xl5eefn58jIyNPT02BgYPPz8////////wAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAGQALAAAAAAUABQAAAfygGSCg4SFhoIHHUIIFQ9GJWOHgwAIWgRfTlMKA2KRhxAVBhAGKhYTBC0fAJ6FISESYz0fUhlQNh4eEocOO2I4QQJIBxEZAScRhw8JDikOGipKHAoBKwHJxgMuIitVAwJJOhSHCwEwXmIjHCgMYlQgBIctURMTWAIKYhEFFgIAnyNgKHDBsMCEgSEXBBxgNWiMmBcIrnTwceMIjwFFthRgKGgMgAVMNIC44AIDiRk0fnQyNIaIiQAUCAAAwAJIDRY5VkpqCKBBmCUbRDDgeGhMgQZZNnSRgWInIaMNSMRoksDpUwZPrKQQY/VpiQRidHWVFAgAOw==";
  }

  /**
   * Base64 text for the disabled zoom-out picture, decoded only when its button is first built.
   */
  private String getDisabledZoomOutImageAsBase64() {
    return "R0lGODlhFAAUAOZhAOTk5OLi4q+vr/T09PHx8fz8/Lu7u/7+/vj4+H9/f62treHh4b29vcDAwPLy8vf39/X19fDw8ODg4O7u7ubm5pqamr+/v+fn5+3t7erq6n5+frCwsLq6uunp6a6urpmZmejo6Pr6+qKiouXl5b6+voSEhLe3t15eXsPDw9HR0dfX18nJye/v7/39/dTU1G9vb8vLy8XFxYeHh5CQkMbGxvn5+WBgYKCgoG5ubqmpqdjY2J2dnYaGhoiIiJGRkWJiYpWVlYODg5KSkra2tuvr69PT08/Pz3V1dcTExKioqOPj45iYmKqqqnl5ednZ2ZOTk5ubm93d3bW1tYmJicrKyrKyspycnOzs7Nra2t7e3mhoaNvb27GxsV9fX/b29vPz8////////wAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAAGEALAAAAAAUABQAAAfygGGCg4SFhoIPMEgGHAxGIWCHg14GOgAjAFsoAl+RhwUcDgUOLAASAClJXp6FKioHYCwgNRMZRCQkB4cNIF8YVxNeDwQTASIEhwwUDSYNMSsrNCgBOwHJxgIeG1VcAgpRUAuHFgFYF19eCAgQX0oVAIcpVBISHRFfXwQDQwpenxtFFozogCGCAxcfFDxgNQjMlxwGnFzIkEUKEAFHlgxgKAiMFws3rFT44IHJiR5ThHQyBKZFhAALAHjxUuIHjxI+Vkpq6CWBjSAankDgeAjMgARdNDSZgWAnIaMJTmjBQcHpUwgyXpj4YvVpCApfdHWVFAgAOw==";
  }

  /**
   * Base64 text for the disabled fit-to-page picture, decoded only when its button is first built.
   */
  private String getDisabledZoomToPageImageAsBase64() {
    return "R0lGODlhFAAUANUyALy8vPPz8/v7+/z8/MrKyvb29u3t7f39/cnJydDQ0Pj4+M3Nzf7+/s7Ozs/Pz+/v79ra2tHR0eLi4sfHx93d3ebm5tzc3IuLi9PT0+Xl5eTk5JycnNfX19XV1Y+Pj8vLy97e3t/f3+jo6OPj45KSkvr6+u7u7vX19fDw8Ofn5+vr6/n5+bm5uff395GRkcjIyOnp6f///2ZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAADIALAAAAAAUABQAAAbaQJlwSCwaZa+kcpn8wIwvBuNwGAwEgpJgAiEYitHqVYDBrLacTuJAfF1LpVaCxXK0SJeLB1IYuksrKw0sAAAsCwopKSouX0IvcIAKKy0KLQUFJycFLk+PgS0NgaOCLYGdfi0tDiyqri11qqiPJxGEmrgnhhEns0gBcwABw8SGCQG+LygoCyzLzyiHy8kmJgYE1dkmXtXJKt/g4eHJMOUwCISGCOYwyYqKFegsCBXvKckiGRojEhJJISAoWLBAwReBGAgTKlToa4OLhxAjSvQko8QDdhjZPSghIwgAOw==";
  }

  /**
   * Base64 text for the disabled fit-to-width picture, decoded only when its button is first
   * built.
   */
  private String getDisabledZoomToWidthImageAsBase64() {
    return "R0lGODlhFAAUANUwALm5ufPz8/v7+/j4+Pz8/Pb29v39/crKyry8vO3t7f7+/tDQ0IuLi9HR0c/Pz9ra2sfHx+/v7+Dg4M7OzuLi4s3Nzd3d3dzc3OPj4+Tk5JKSksvLy5ycnOjo6NXV1dfX14+Pj+Xl5d/f397e3u7u7vX19fDw8Pr6+uvr6+fn5/f39/n5+cjIyJGRkenp6f///2ZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAADAALAAAAAAUABQAAAbOQJhwSCwaYaykcpncuIwshcJgIBAEgpMA8jgkitHqNXtabT+ehYHIup7Kq8FAtdIwGKBHYdiGy1UqBQUDKSkoLV9CLG9lAysqc4IlJQUtT4orjxOZnCsTdCuWfIAOAICnKgAOgKKKJQ0ACJOzJQgADSWtSAELsQG/wLYLAbosJiYVAMfLJgAVx8UkJAkH0tYkXtLFKNzd3t7FLuLj5OTFhejp6sUdIRkYFBQSEiIjFhcXFroHL/3+//90cWhBsKDBg5dgnIhQrqG4CCdgBAEAOw==";
  }

  /**
   * Base64 text for the disabled fit-to-height picture, decoded only when its button is first
   * built.
   */
  private String getDisabledZoomToHeightImageAsBase64() {
    return "R0lGODlhFAAUANUxALm5ufv7+/z8/Ly8vPb29snJyf39/fj4+P7+/tzc3NPT0+bm5tDQ0Nra2u/v78fHx8rKyouLi+3t7d3d3eLi4t7e3s7OzpKSkujo6N/f39fX1+Pj49XV1eXl5c/Pz+Tk5I+Pj8vLy5ycnM3Nzfr6+ufn5+7u7vPz8/Dw8Ovr6/X19ff39/n5+ZGRkcjIyOnp6f///2ZmZgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACH5BAEAADEALAAAAAAUABQAAAa+wJhwSCwaY66kcpkMvYwuBMJgEAgCAVLg0YBIitHqNaBQsLYaDsNAdF1JpBUDAPCsLpEIqEEYukksLBYAAwMAIwclJSktX0IucIAHLCsHKwQEKioELU+PgaChop1+K6anqKikj5qtrq+rSCeztLW1sS4ouru8vLgmwMHCwrgpxsfIyLgvzC8FhIYFzS+4iooLzwAFC9YluBgdHxsUFEkZFRMJCROxEDDv8PHxsSIt9vf4+Z4xJA7T/9MckIgRBAA7";
  }

}
