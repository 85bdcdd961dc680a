// Stand-in for the QuPai recorder SDK (not served by any registry): which parts of the
// recorder's UI the app asks for.
package com.duanqu.qupai.engine.session;

public abstract class UISettings {

    public abstract boolean hasEditor();

    public abstract boolean hasImporter();

    public abstract boolean hasGuide();

    public abstract boolean hasSkinBeautifer();
}
