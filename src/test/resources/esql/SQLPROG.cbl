       IDENTIFICATION DIVISION.
       PROGRAM-ID. SQLPROG.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
           EXEC SQL INCLUDE 'SQLCA.cpy' END-EXEC.
       01  DB-USER        PIC X(20).
       01  DB-PASS        PIC X(20).
       01  DB-NAME        PIC X(30).
       01  ITEM-ID        PIC S9(4).
       01  ITEM-NAME      PIC X(10).
       01  ITEM-QTY       PIC S9(4).
       01  ITEM-IND       PIC S9(4).
       01  ROW-COUNT      PIC S9(4).
       01  SHOW-CODE      PIC -9(5).
       PROCEDURE DIVISION.
       MAIN-PARA.
           ACCEPT DB-USER.
           ACCEPT DB-PASS.
           ACCEPT DB-NAME.
           EXEC SQL
               CONNECT :DB-USER IDENTIFIED BY :DB-PASS USING :DB-NAME
           END-EXEC.
           MOVE SQLCODE TO SHOW-CODE.
           DISPLAY "CONNECT=" SHOW-CODE.
           MOVE 3 TO ITEM-ID.
           MOVE "PEAR" TO ITEM-NAME.
           MOVE 30 TO ITEM-QTY.
           EXEC SQL
               INSERT INTO ESQL_ITEMS (ID, NAME, QTY)
                      VALUES (:ITEM-ID, :ITEM-NAME, :ITEM-QTY)
           END-EXEC.
           MOVE 1 TO ITEM-ID.
           EXEC SQL
               UPDATE ESQL_ITEMS SET QTY = QTY + :ITEM-QTY
                WHERE ID = :ITEM-ID
           END-EXEC.
           EXEC SQL COMMIT END-EXEC.
           EXEC SQL
               SELECT NAME, QTY INTO :ITEM-NAME, :ITEM-QTY:ITEM-IND
                 FROM ESQL_ITEMS WHERE ID = :ITEM-ID
           END-EXEC.
           DISPLAY "SELECT=" ITEM-NAME " " ITEM-QTY.
           EXEC SQL
               DECLARE C1 CURSOR FOR
               SELECT ID, NAME, QTY FROM ESQL_ITEMS ORDER BY ID
           END-EXEC.
           EXEC SQL OPEN C1 END-EXEC.
           PERFORM UNTIL SQLCODE = 100
               EXEC SQL
                   FETCH C1 INTO :ITEM-ID, :ITEM-NAME, :ITEM-QTY
               END-EXEC
               IF SQLCODE = 0
                   DISPLAY "ROW=" ITEM-ID " " ITEM-NAME " " ITEM-QTY
               END-IF
           END-PERFORM.
           EXEC SQL CLOSE C1 END-EXEC.
           MOVE 99 TO ITEM-QTY.
           EXEC SQL
               UPDATE ESQL_ITEMS SET QTY = :ITEM-QTY
           END-EXEC.
           EXEC SQL ROLLBACK END-EXEC.
           EXEC SQL
               SELECT COUNT(*) INTO :ROW-COUNT FROM ESQL_ITEMS
                WHERE QTY = 99
           END-EXEC.
           DISPLAY "AFTER-ROLLBACK=" ROW-COUNT.
           EXEC SQL WHENEVER SQLERROR PERFORM SHOW-ERR END-EXEC.
           EXEC SQL
               SELECT QTY INTO :ITEM-QTY FROM NO_SUCH_TABLE
           END-EXEC.
           EXEC SQL WHENEVER SQLERROR CONTINUE END-EXEC.
           IF SQLCODE < 0
               DISPLAY "BAD-TABLE=NEGATIVE"
           END-IF.
           EXEC SQL ROLLBACK END-EXEC.
           EXEC SQL WHENEVER NOT FOUND GO TO NO-ROW END-EXEC.
           MOVE 42 TO ITEM-ID.
           EXEC SQL
               SELECT NAME INTO :ITEM-NAME FROM ESQL_ITEMS
                WHERE ID = :ITEM-ID
           END-EXEC.
           DISPLAY "NOT REACHED".
           STOP RUN.
       NO-ROW.
           DISPLAY "NOT-FOUND".
           STOP RUN.
       SHOW-ERR.
           MOVE SQLCODE TO SHOW-CODE.
           DISPLAY "SQLERROR=" SHOW-CODE.
