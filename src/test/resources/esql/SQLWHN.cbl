       IDENTIFICATION DIVISION.
       PROGRAM-ID. SQLWHN.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
           EXEC SQL INCLUDE 'SQLCA.cpy' END-EXEC.
       01  DB-USER        PIC X(20).
       01  DB-PASS        PIC X(20).
       01  DB-NAME        PIC X(30).
       01  W-NAME         PIC X(10).
       01  SHOW-CODE      PIC -9(5).
       PROCEDURE DIVISION.
       MAIN-PARA.
           ACCEPT DB-USER.
           ACCEPT DB-PASS.
           ACCEPT DB-NAME.
           EXEC SQL
               CONNECT :DB-USER IDENTIFIED BY :DB-PASS USING :DB-NAME
           END-EXEC.
           EXEC SQL WHENEVER SQLERROR PERFORM SHOW-ERR END-EXEC.
           EXEC SQL
               DECLARE C1 CURSOR FOR
               SELECT NAME FROM WHN_ITEMS ORDER BY ID
           END-EXEC.
           EXEC SQL OPEN C1 END-EXEC.
           PERFORM UNTIL SQLCODE NOT = 0
               EXEC SQL FETCH C1 INTO :W-NAME END-EXEC
               IF SQLCODE = 0
                   DISPLAY "ROW=" W-NAME
               END-IF
           END-PERFORM.
           MOVE SQLCODE TO SHOW-CODE.
           DISPLAY "END=" SHOW-CODE.
           EXEC SQL CLOSE C1 END-EXEC.
           EXEC SQL SELECT NAME INTO :W-NAME FROM NO_SUCH_TABLE
           END-EXEC.
           STOP RUN.
       SHOW-ERR.
           MOVE SQLCODE TO SHOW-CODE.
           DISPLAY "SQLERROR=" SHOW-CODE.
