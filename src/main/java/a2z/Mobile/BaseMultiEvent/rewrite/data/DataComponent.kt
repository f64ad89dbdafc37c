package a2z.Mobile.BaseMultiEvent.rewrite.data

/**
 * The data layer's component, handed out by A2zApplication.getDataComponent().
 */
interface DataComponent
