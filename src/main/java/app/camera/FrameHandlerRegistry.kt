/*
 * Declares how frame handlers are attached, detached and looked up by their class.
 */
package app.camera

public interface FrameHandlerRegistry {

    public fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T?

    public fun addFrameHandler(frameHandler: FrameHandler)

    public fun removeFrameHandler(frameHandler: FrameHandler)

}
