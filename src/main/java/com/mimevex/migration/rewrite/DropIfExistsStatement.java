package com.mimevex.migration.rewrite;

import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.mimevex.migration.ConversionContext;
import com.mimevex.migration.drop.DropConverter;

import java.util.ArrayList;

/**
 * A statement built from a verb and an object, an optional sub-query in
 * parentheses, nested statements and an optional ELSE branch.
 */
public class DropIfExistsStatement
{

  /**
   * Must be non-null whenever objectName or keyword is set, because it is upper-cased in both
   * branches.
   */
  private String verb = null;
  private CommentBlock comment = null;
  /**
   * Defaults to an empty string, so with no type the line reads "DROP  NAME" with two spaces.
   */
  private String objectType = "";
  private String objectName = null;
  private SwisSQLStatement statement = null;
  private ArrayList extraStatements = null;
  private DropConverter trailer = null;
  private StatementList body = null;
  private String elseClause = null;
  private StatementList elseBody = null;
  private String keyword;

/**
 * Sets the parameter attribute of the DropIfExistsStatement object.
 *
 * @param newParameter  The new parameter value.
 */
public void setParameter (String newParameter)
{
parameter = newParameter;
}
private String suffix;
private String parameter;

  /**
   * Sets the separator attribute of the DropIfExistsStatement object.
   *
 * @param newSeparator  The new separator value.
   */
  public void setSeparator(String newSeparator)
  {
    separator = newSeparator;
  }
  private String separator;

  /**
   * Constructor for the DropIfExistsStatement object.
   */
  public DropIfExistsStatement()
  {
    super();
  }


  /**
   * Sets the verb attribute of the DropIfExistsStatement object.
   *
   * @param newVerb The new verb value.
   */
  public void setVerb(String newVerb)
  {
    verb = newVerb;
  }


  /**
   * Sets the comment attribute of the DropIfExistsStatement object.
   *
   * @param newComment The new comment value.
   */
  public void setComment(CommentBlock newComment)
  {
    comment = newComment;
  }


  /**
   * Sets the objectType attribute of the DropIfExistsStatement object.
   *
   * @param newObjectType The new objectType value.
   */
  public void setObjectType(String newObjectType)
  {
    objectType = newObjectType;
  }


  /**
   * Sets the objectName attribute of the DropIfExistsStatement object.
   *
   * @param newObjectName The new objectName value.
   */
  public void setObjectName(String newObjectName)
  {
    objectName = newObjectName;
  }


  /**
   * Sets the statement attribute of the DropIfExistsStatement object.
   *
   * @param newStatement The new statement value.
   */
  public void setStatement(SwisSQLStatement newStatement)
  {
    statement = newStatement;
  }


  /**
   * Sets the extraStatements attribute of the DropIfExistsStatement object.
   *
   * @param newExtraStatements The new extraStatements value.
   */
  public void setExtraStatements(ArrayList newExtraStatements)
  {
    extraStatements = newExtraStatements;
  }


  /**
   * Sets the body attribute of the DropIfExistsStatement object.
   *
   * @param newBody The new body value.
   */
  public void setBody(StatementList newBody)
  {
    body = newBody;
  }


  /**
   * Sets the elseClause attribute of the DropIfExistsStatement object.
   *
   * @param newElseClause The new elseClause value.
   */
  public void setElseClause(String newElseClause)
  {
    elseClause = newElseClause;
  }


  /**
   * Sets the elseBody attribute of the DropIfExistsStatement object.
   *
   * @param newElseBody The new elseBody value.
   */
  public void setElseBody(StatementList newElseBody)
  {
    elseBody = newElseBody;
  }


  /**
   * Sets the keyword attribute of the DropIfExistsStatement object.
   *
   * @param newKeyword The new keyword value.
   */
  public void setKeyword(String newKeyword)
  {
    keyword = newKeyword;
  }


  /**
   * Sets the suffix attribute of the DropIfExistsStatement object.
   *
   * @param newSuffix The new suffix value.
   */
  public void setSuffix(String newSuffix)
  {
    suffix = newSuffix;
  }


  /**
   * Sets the trailer attribute of the DropIfExistsStatement object.
   *
   * @param newTrailer The new trailer value.
   */
  public void setTrailer(DropConverter newTrailer)
  {
    trailer = newTrailer;
  }


  /**
   * render.
   *
   * @param context 
   * @return The String value containing the finished data rendered.
   */
  public String render(ConversionContext context)
  {
    // Output order is fixed: comment, verb lines, parenthesised statement, parameter, separator,
    // extras, body, trailer, then ELSE.
    StringBuffer sb = new StringBuffer();

    if (comment != null)
    {
      sb.append(comment.render(context));
    }

    // The objectName and keyword lines are independent, so both are written when both are set.
    if (objectName != null)
    {
      sb.append(ConversionContext.indent + verb.toUpperCase() + " " +
        objectType.toUpperCase() + " " +
        objectName.toUpperCase() + "\n");
    }

    if (keyword != null)
    {
      sb.append(ConversionContext.indent + verb.toUpperCase() + " " + keyword.toUpperCase() + "\n");
    }

    if (statement != null)
    {
      sb.append(ConversionContext.indent + "(\n");
      try{
      String ret = statement.toMSSQLServerString();
      // Continuation lines are re-indented to stay inside the parentheses.
      ret = ret.replaceAll("\n", "\n" + ConversionContext.indent + "\t");
      sb.append(ConversionContext.indent + "\t" + ret + "\n");
      }catch(Exception e) {
              // On failure the error is recorded and this object's toString() is returned.
              // Everything already rendered into sb is discarded.
              context.setFailed(true);
              context.addError(e);
              StringBuffer eb =  new StringBuffer().append(ConversionContext.indent)
                      .append("/*(#!) SWISSQL ERROR : Exception while converting ")
                      .append("the following SELECT statement in IF EXISTS statement{0} ")
			.append("(!#)*/");
              String errorMessage =  eb.toString();
              e.printStackTrace();
              com.adventnet.swissql.objectnames.ErrorLog.logError(errorMessage, com.adventnet.swissql.objectnames.ErrorLog.messageArgs(statement.toString()));
              return toString();
          }

      sb.append(ConversionContext.indent + ")\n");
    }

    // Parameter and separator carry no newline, so they join whatever text precedes them.
    if (parameter != null)
    {
      sb.append("(" + parameter + ")");
    }

    if (separator != null)
    {
      sb.append(" " + separator + " ");
    }

    if (extraStatements != null)
    {
      int size = extraStatements.size();

      for (int i = 0; i < size; i++)
      {
        // Only IfExistsStatement entries are rendered; any other entry is skipped.
        if (extraStatements.get(i) instanceof IfExistsStatement)
        {
          sb.append(((IfExistsStatement)extraStatements.get(i)).toSql(context) + "\n");
        }
      }
    }

    if (body != null)
    {
      // The indent is a static string shared by all renderers. Adding one tab here and removing
      // one character afterwards must stay paired.
      ConversionContext.indent += "\t";

      sb.append("\n" + ConversionContext.indent + body.render(context) + "\n");

      ConversionContext.indent = ConversionContext.indent.substring(1);
    }

    if (trailer != null)
    {
      // The trailer is written at the outer indent, after the body's indent has been restored.
      sb.append("\n" + ConversionContext.indent + trailer.buildDrop(context));
    }

    if (elseClause != null)
    {
      // Only whether elseClause is non-null matters here; its text is not written.
      sb.append(ConversionContext.indent + "ELSE\n");

      if (elseBody != null)
      {
        ConversionContext.indent += "\t";

        sb.append("\n" + ConversionContext.indent + elseBody.render(context) + "\n");

        ConversionContext.indent = ConversionContext.indent.substring(1);
      }
    }

    return sb.toString();
  }
}
