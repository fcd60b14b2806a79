/*
 * Single-method contract that DocumentProcessor reaches through ComposerFactory;
 * BaseComposerFactory and its subclass implement it.
 */
package net.syvodor.snap.process.compose;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;

/**
 * Makes the file of a document from its pages.
 */
public interface ComposerProvider {

    /**
     * Returns the written file; failures come out as IOException.
     */
    File compose(Document document, List<Page> pages) throws IOException;
}
