/*
 * Shows a document's text in a single read state that confirm or cancel pops. The document's own
 * scene is used when it has one; otherwise the scene shows a generic document portrait.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.model.Document;

public class DocumentHandler extends HandlerBase
{

    private static final int STATE_READ = 0;
    private Document document = null;

    @Override
    public void handleCommand(CommandEvent event, Object key)
    {
        switch (event)
        {
            case CANCEL:
            case CONFIRM:
            {
                super.popState();
                break;
            }
        }
    }

    /**
     * Sets the document before the base init, since every update method reads it.
     */
    public void init(Document document)
    {
        state = STATE_READ;
        this.document = document;
        super.init();
    }

    @Override
    public void updateButtons()
    {
    }

    @Override
    public void updateLeftText()
    {
        leftText = document.getText();
    }

    @Override
    public void updateRightText()
    {
        rightText = null;
    }

    @Override
    public void updateScene()
    {
        if (document.getScene() != null)
        {
            super.setScene(document.getScene());
        }
        else
        {
            scene.portrait = "document";
            scene.portraitTitle = "Document";
            super.setScene(scene);
        }
    }
}
