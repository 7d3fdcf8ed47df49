/*
 * Flag that turns the slide pose display on or off and reports it.
 */
package net.evvenia.engine.dash;

/** Client-authored proxy pose used only while a Sandy slide is happening. */
public interface SlidePose {
	void evvenia$showSlide(boolean active);

	boolean evvenia$isShowingSlide();
}
